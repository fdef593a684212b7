/*
 * PoolLoginChecker calls onLoginSuccess with the completed info, or onLoginFailed with the reason.
 */
package com.sybevio.app.sdk.framework;

public interface PoolLoginListener {
    void onLoginSuccess(PoolLoginInfo poolLoginInfo);

    void onLoginFailed(String errorMsg);
}

/*
 * Declares onSwitchAccount, a single callback that receives a custom string.
 */
package com.sybevio.app.sdk.framework;

public interface PoolAccountListener {
    void onSwitchAccount(String custom);
}

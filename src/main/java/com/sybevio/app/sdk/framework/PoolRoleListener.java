/*
 * Declares onRoleDataSuccess, a single callback that receives a custom string.
 */
package com.sybevio.app.sdk.framework;

public interface PoolRoleListener {
    void onRoleDataSuccess(String custom);
}

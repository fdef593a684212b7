/*
 * Declares onSuccess, a single callback that receives a custom string.
 */
package com.sybevio.app.sdk.framework;

public interface PoolExpansionListener {
    void onSuccess(String custom);
}

/*
 * Declares onFinish, a single no-argument callback for implementers to provide.
 */
package com.sybevio.app.sdk.framework;

public interface PoolSplashListener {
    void onFinish();
}

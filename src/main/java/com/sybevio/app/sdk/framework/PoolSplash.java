/*
 * Declares play, which receives the activity and a PoolSplashListener.
 */
package com.sybevio.app.sdk.framework;

public interface PoolSplash {
    void play(android.app.Activity activity, PoolSplashListener listener);
}

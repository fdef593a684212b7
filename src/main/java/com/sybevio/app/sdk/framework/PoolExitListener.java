/*
 * Declares onExitGame, a single no-argument callback for implementers to provide.
 */
package com.sybevio.app.sdk.framework;

public interface PoolExitListener {
    void onExitGame();
}

/*
 * Callback that U8Platform.exitSDK fires once the Pool SDK reports exit.
 */
package com.raldeto.sdk.platform;

public interface U8ExitListener {
    void onGameExit();
}

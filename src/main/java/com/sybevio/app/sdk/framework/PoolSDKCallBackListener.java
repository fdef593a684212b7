/*
 * A single callback taking a result code and a message; PoolSdkShare reports share results through
 * it.
 */
package com.sybevio.app.sdk.framework;

public interface PoolSDKCallBackListener {
    void poolSdkCallBack(int code, String msg);
}

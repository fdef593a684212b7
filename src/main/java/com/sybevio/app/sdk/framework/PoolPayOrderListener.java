/*
 * Order-creation callbacks: success receives a PoolPayOrderInfo, and failure receives an error
 * message.
 */
package com.sybevio.app.sdk.framework;

public interface PoolPayOrderListener {
    void onCreateOrderSuccess(PoolPayOrderInfo poolPayOrderInfo);

    void onCreateOrderFailed(String errorMsg);
}

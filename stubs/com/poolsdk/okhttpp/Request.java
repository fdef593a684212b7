/*
 * Stand-in for the outside HTTP library's request type, which the Pool SDK only passes to
 * OkHttpClientManager.ResultCallback.onError. See README, "Stand-ins".
 */
package com.poolsdk.okhttpp;

public class Request {
}

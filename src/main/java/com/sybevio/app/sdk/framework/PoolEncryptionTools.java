package com.sybevio.app.sdk.framework;

/**
 * poolsdk.xml 的属性值。The shipped poolsdk.xml holds plain values, so the value is handed on as
 * written; nothing is decoded here.
 */
public class PoolEncryptionTools {

    /**
     * Returns the argument unchanged, null included; nothing is decoded.
     */
    public static String getDecString(String value) {
        return value;
    }
}

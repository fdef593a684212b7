package com.iqiyi.qilin.trans.pingback.config;

import com.iqiyi.qilin.trans.network.crypto.CloudCrypto;

import org.json.JSONObject;

/**
 * Helpers for JSON values and for the encoded "e" value of requests.
 */
public class JsonUtils {

    /**
     * The value of key in a JSON object text as a string, "" when the key is absent. Text that is
     * not a JSON object throws.
     */
    public static String getValue(String json, String key) throws Exception {
        // getValue("{\"a\":1}", "a") gives "1": a non-string value comes back as its text.
        return new JSONObject(json).optString(key, "");
    }

    /**
     * Encodes a request's "e" value: CloudCrypto's cipher under the given key, whose URL-safe
     * output can go into a query string as it is. The server decodes it with the same key.
     */
    public static String encrypt(String plain, String key) throws Exception {
        return CloudCrypto.encrypt(plain, key);
    }
}

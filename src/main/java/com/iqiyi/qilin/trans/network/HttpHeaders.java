package com.iqiyi.qilin.trans.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers in the order they were set.
 */
public class HttpHeaders {

    private final Map<String, String> headers = new LinkedHashMap<>();

    /**
     * Sets the header, replacing any value it had.
     */
    public void put(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Adds a value; a header set twice carries both values, comma-separated.
     */
    public void add(String name, String value) {
        String old = headers.get(name);
        // Adding "b" after "a" under one name gives "a, b"; put would have dropped "a".
        headers.put(name, old == null ? value : old + ", " + value);
    }

    public Map<String, String> getHeaders() {
        // Returns the live map, so changes to it change these headers and their order.
        return headers;
    }
}

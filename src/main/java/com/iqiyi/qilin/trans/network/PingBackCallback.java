package com.iqiyi.qilin.trans.network;

import java.util.Map;

/**
 * Receives the outcome of one ping-back: its URL, and the fields PingBackTask reports.
 */
public interface PingBackCallback {

    void onPingBackResult(String pingBackUrl, Map<String, String> pingBackResult);
}

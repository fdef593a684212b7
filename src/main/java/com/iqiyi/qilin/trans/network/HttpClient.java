package com.iqiyi.qilin.trans.network;

/**
 * The request settings the SDK's HTTP tasks share.
 */
public class HttpClient {

    /**
     * Both timeouts are in milliseconds: 10 * 1000 gives ten seconds to connect and ten seconds to
     * read.
     */
    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    private static final int READ_TIMEOUT_MS = 10 * 1000;

    public boolean isDoInput() {
        return true;
    }

    public int getReadTimeout() {
        return READ_TIMEOUT_MS;
    }

    public int getConnectTimeout() {
        return CONNECT_TIMEOUT_MS;
    }

    /**
     * Uploads are posted as a form: "sid=...&rid=...&e=...".
     */
    public String getContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * Called before each ping-back attempt. Every attempt opens its own connection with the
     * settings above, so nothing is left to prepare.
     */
    public void beforeRequest() {
    }
}

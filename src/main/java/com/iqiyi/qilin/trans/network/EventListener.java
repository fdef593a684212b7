package com.iqiyi.qilin.trans.network;

/**
 * Receives the outcome of one event upload.
 */
public interface EventListener {

    /**
     * status and message describe the outcome, response is the server's answer, and the event and
     * the two ids identify the upload.
     */
    void onUploadResult(String status, String message, String response, String event,
                        String requestId, String sessionId);
}

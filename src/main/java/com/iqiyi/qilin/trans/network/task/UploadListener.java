package com.iqiyi.qilin.trans.network.task;

/**
 * Receives the outcome of a log upload: the server's answer and whether it was accepted.
 */
public interface UploadListener {

    /**
     * success is true only for HTTP 200. result is "" when nothing was sent or nothing could be
     * read.
     */
    void onUploaded(String result, boolean success);
}

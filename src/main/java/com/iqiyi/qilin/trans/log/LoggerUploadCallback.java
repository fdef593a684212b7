package com.iqiyi.qilin.trans.log;

import com.iqiyi.qilin.trans.network.task.UploadListener;

import java.io.FileWriter;

/**
 * Logger starts an upload once the primary log file is over its size cap; after a successful
 * upload the file is emptied, so the next line no longer starts another one.
 */
class LoggerUploadCallback implements UploadListener {

    @Override
    public void onUploaded(String result, boolean success) {
        // After a failed upload the file keeps its contents, so the next line over the cap starts
        // another upload.
        if (!success || Logger.getPrimaryLogPath() == null) {
            return;
        }
        try {
            // Opening without append truncates the file to zero bytes.
            new FileWriter(Logger.getPrimaryLogPath(), false).close();
        } catch (Exception ignored) {
        }
    }
}

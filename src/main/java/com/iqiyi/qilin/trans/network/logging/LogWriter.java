package com.iqiyi.qilin.trans.network.logging;

import com.iqiyi.qilin.trans.log.Logger;

/**
 * Writes what the SDK sends to the debug log, tagged with its kind.
 */
public class LogWriter {

    public static final String UPLOAD_LOG = "upload";

    public static void write(String type, String content) {
        // write(UPLOAD_LOG, "x") logs "[upload] x".
        Logger.debug("[" + type + "] " + content);
    }
}

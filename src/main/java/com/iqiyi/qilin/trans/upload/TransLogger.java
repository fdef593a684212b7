package com.iqiyi.qilin.trans.upload;

import com.iqiyi.qilin.trans.TransParam;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.log.Logger;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.prefs.ConfigStore;

import java.io.File;

/**
 * The host's log settings: the level, and the two log files Logger writes.
 */
public class TransLogger {

    private static final String LOG_DIR = "qllog";
    private static final String DEFAULT_LOG_FILE = "qllog.log";

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile TransLogger instance;

    public static TransLogger getInstance() {
        if (instance == null) {
            synchronized (TransLogger.class) {
                if (instance == null) {
                    instance = new TransLogger();
                }
            }
        }
        return instance;
    }

    /**
     * primaryLogEnabled turns on the SDK's own log file, the one the log upload sends: it lies in
     * the app's files under "qllog", named as ConfigStore last rotated it, and needs the SDK to be
     * started. secondaryLogPath, when not empty, replaces the path of a second file of the host's
     * own, which secondaryLogEnabled turns on. Files are written only while TransConfig has the
     * SDK enabled.
     */
    public void setLogLevel(TransParam.LogLevel logLevel, boolean primaryLogEnabled, String secondaryLogPath,
                            boolean secondaryLogEnabled) {
        Logger.setLogLevel(logLevel.getLevel());
        // Before the SDK is started there is no context, and the primary log path stays as it was.
        if (TransConfig.appContext != null) {
            String fileName = ConfigStore.getInstance().getLogFileName();
            // An empty or missing stored name falls back to "qllog.log", giving "<files
            // dir>/qllog/qllog.log".
            if (!TransUtils.isNotEmptyString(fileName)) {
                fileName = DEFAULT_LOG_FILE;
            }
            File logDir = new File(TransConfig.appContext.getFilesDir(), LOG_DIR);
            Logger.setPrimaryLogPath(new File(logDir, fileName).getPath());
        }
        Logger.setPrimaryLogEnabled(primaryLogEnabled);
        // A null or empty path keeps the secondary path already set, while the enabled flag below
        // is still applied.
        if (TransUtils.isNotEmptyString(secondaryLogPath)) {
            Logger.setSecondaryLogPath(secondaryLogPath);
        }
        Logger.setSecondaryLogEnabled(secondaryLogEnabled);
    }
}

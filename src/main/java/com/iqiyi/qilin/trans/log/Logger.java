/*
 * Writes SDK log messages to logcat and, when enabled, appends them to up to two files, using one
 * static configuration set through the setters. Each public level method filters by logLevel, logs
 * to logcat, then calls dispatch. For each enabled path, dispatch prepares the file and appends a
 * timestamped line. For the primary file, dispatch also works out a size limit from the cloud
 * configuration and TransConfig, and starts an upload task when the file is over that limit. Files
 * are written only while TransConfig reports the SDK as enabled.
 */
package com.iqiyi.qilin.trans.log;

import android.os.AsyncTask;
import android.util.Log;

import com.iqiyi.qilin.trans.network.crypto.CloudCrypto;
import com.iqiyi.qilin.trans.network.task.LogUploadTask;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.prefs.ConfigStore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Logger {

    private static final String TAG = "QiLinTransLog";
    /**
     * Zero or below turns every level method off; debug passes only at 1, warn at 1 or 2, and
     * error and logError at 1 to 3.
     */
    private static int logLevel;

    private static boolean primaryLogEnabled;
    private static boolean secondaryLogEnabled;

    private static String primaryLogPath;
    private static String secondaryLogPath;

    /**
     * 日志等级，大于0时生效，数值越小输出越多
     * @param logLevel 日志打印等级
     */
    public static void setLogLevel(int logLevel) {
        Logger.logLevel = logLevel;
    }

    public static void setPrimaryLogEnabled(boolean primaryLogEnabled) {
        Logger.primaryLogEnabled = primaryLogEnabled;
    }

    public static void setSecondaryLogEnabled(boolean secondaryLogEnabled) {
        Logger.secondaryLogEnabled = secondaryLogEnabled;
    }

    public static void setPrimaryLogPath(String primaryLogPath) {
        Logger.primaryLogPath = primaryLogPath;
    }

    public static void setSecondaryLogPath(String secondaryLogPath) {
        Logger.secondaryLogPath = secondaryLogPath;
    }

    public static String getPrimaryLogPath() {
        return primaryLogPath;
    }

    public static void warn(String log) {
        if (log == null || logLevel >= 3 || logLevel <= 0) {
            return;
        }

        Log.w(TAG, log);
        dispatch(log, "W");
    }

    public static void error(String log) {
        if (log == null || logLevel >= 4 || logLevel <= 0) {
            return;
        }

        Log.e(TAG, log);
        dispatch(log, "E");
    }

    /**
     * Creates the parent directories if needed and returns the file once it exists, or null when
     * it cannot be created. Each failure is only logged to logcat, so callers must accept null.
     */
    private static File prepareLogFile(String filePath) {
        File file = new File(filePath);
        String dirPath = file.getParent();
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    Log.d(TAG, "create log path success");
                } else {
                    Log.d(TAG, "create log path failed");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "create path error", e);
        }

        try {
            if (file.exists() || file.createNewFile()) {
                return file;
            }
        } catch (Exception e) {
            Log.e(TAG, "create log file error", e);
        }

        return null;
    }

    public static void debug(String msg) {
        if (msg == null || logLevel >= 2 || logLevel <= 0) {
            return;
        }

        Log.d(TAG, msg);
        dispatch(msg, "D");
    }

    public static void logError(String msg, Throwable throwable) {
        // Both msg and throwable must be non-null; only logcat gets the stack trace, while the
        // files get the message and throwable.toString() as two separate E lines.
        if (msg == null || throwable == null || logLevel >= 4 || logLevel <= 0) {
            return;
        }

        Log.e(TAG, msg, throwable);
        dispatch(msg, "E");
        dispatch(throwable.toString(), "E");
    }

    /**
     * The primary and secondary paths are handled one after the other; errors while preparing or
     * writing one are caught and do not stop the other.
     */
    private static void dispatch(String logMsg, String level) {

        if (primaryLogEnabled && TransUtils.isNotEmptyString(primaryLogPath)) {
            if (TransUtils.isNotEmptyString(primaryLogPath) && TransConfig.isSdkEnabled()) {
                File primaryLogFile = prepareLogFile(primaryLogPath);
                int maxKb;
                // Stays -1 when there is no cloud configuration, no mls key, or any decrypt or
                // parse error, which keeps the built-in default.
                int maxSize = -1;
                try {
                    // 读取云端配置中的日志大小上限
                    String cloudConf = ConfigStore.getInstance().getCloudConf();
                    if (TransUtils.isNotEmptyString(cloudConf)) {
                        String plainConf = CloudCrypto.decrypt(cloudConf, TransConfig.getSessionId());
                        JSONObject cloudObj = new JSONObject(plainConf);
                        if (cloudObj.has("mls")) {
                            maxSize = cloudObj.getInt("mls");
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "get upload domain error");
                }

                // Priority runs from the built-in 3072 KB, to cloud mls when positive, to
                // TransConfig's value when positive: mls 1024 with no TransConfig value gives a
                // 1048576-byte limit.
                maxKb = 3072;
                if (maxSize > 0) {
                    maxKb = maxSize;
                }

                if (TransConfig.getMaxLogSizeKb() > 0) {
                    maxKb = TransConfig.getMaxLogSizeKb();
                }

                if (primaryLogFile != null && primaryLogFile.length() > maxKb * 1024) {
                    // This only starts the task; the current message is still appended below, and
                    // every later primary write starts another task while the file stays over the
                    // limit.
                    new LogUploadTask(new LoggerUploadCallback()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                appendToFile(primaryLogFile, logMsg, level);
            }
        }

        if (secondaryLogEnabled && TransUtils.isNotEmptyString(secondaryLogPath)) {
            if (TransUtils.isNotEmptyString(secondaryLogPath) && TransConfig.isSdkEnabled()) {
                File secondaryLogFile = prepareLogFile(secondaryLogPath);
                appendToFile(secondaryLogFile, logMsg, level);
            }
        }
    }

    /**
     * Synchronized on the class, so calls from different threads write whole lines one at a time.
     * Each call opens the file in append mode, writes one line of date, time with milliseconds,
     * level and message, closes it, and ignores any I/O error.
     */
    private static synchronized void appendToFile(File logFile, String logMsg, String level) {
        if (logFile == null) {
            return;
        }

        try {
            if (!logFile.exists()) {
                File fileParent = logFile.getParentFile();
                fileParent.mkdirs();
                logFile.createNewFile();
            }

            Date now = new Date();
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            String dateTimeStr = ft.format(now);
            String logLine = dateTimeStr + " " + level + " " + logMsg;

            FileWriter fileWriter = new FileWriter(logFile, true);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(logLine);
            bufferedWriter.newLine();
            bufferedWriter.close();
            fileWriter.close();
        } catch (Exception ignored) {
        }
    }
}

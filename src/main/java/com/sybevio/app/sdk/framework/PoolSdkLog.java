/*
 * Wraps android.util.Log so every SDK log line can be silenced with one static switch. The switch
 * is off by default and turned on through setIsShowLog. Each method appends "" so a null message
 * still logs, since Log rejects a null message. logException writes the exception message and then
 * one warning line per stack frame, under a separate tag.
 */
package com.sybevio.app.sdk.framework;

import android.util.Log;

public class PoolSdkLog {
    /**
     * Protected and non-final, so subclasses in or outside the package can retag info and error
     * output. logException does not use it.
     */
    protected static String LOG_TAG = "PoolSDK";
    private static boolean isShowLog = false;

    public static void logInfo(String message) {
        if (isShowLog)
            Log.i(LOG_TAG, message + "");
    }

    public static void logError(String message) {
        if (isShowLog)
            Log.e(LOG_TAG, message + "");
    }

    public static void logError(String message, Throwable e) {
        if (isShowLog)
            Log.e(LOG_TAG, message + "", e);
    }

    /**
     * Writes frame by frame rather than passing the Throwable, so each frame appears as its own
     * log line under "sdkpool".
     */
    public static void logException(Exception e){
        if (isShowLog){
            if (e != null){
                Log.w("sdkpool", "" + e.getMessage());
                StackTraceElement[] stackElements = e.getStackTrace();
                if (stackElements != null) {
                    for (int i = 0; i < stackElements.length; i++) {
                        if (stackElements[i] != null){
                            Log.w("sdkpool", "" + stackElements[i].toString());
                        }
                    }
                }
            }
        }
    }

    public static void setIsShowLog(boolean isShowLog){
        PoolSdkLog.isShowLog = isShowLog;
    }
}

/*
 * Holds the SDK's collection and upload settings as static fields shared across the process, read
 * through static getters by the logger, the usage tracker and other callers. Values are written
 * through instance setters, so any TransConfig instance changes the shared values, and
 * constructing one clears the session id and remote config. loadSettings copies persisted values
 * from ConfigStore into startTime, debugMode and the device OAID.
 */
package com.iqiyi.qilin.trans.log;

import android.content.Context;

import com.iqiyi.qilin.trans.device.DeviceInfo;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.prefs.ConfigStore;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 埋点采集与上传配置项
 *
 */

public class TransConfig {
    /**
     * Read in ActivityUsageTracker as the log-upload threshold in seconds of foreground time;
     * values above zero override "uli". A value of -1, or any value of zero or below, means "not
     * set" there, and readers fall back to cloud or built-in defaults; 0 also turns event uploads
     * off (TransUploader).
     */
    private static int uploadThresholdSec = -1;

    public static Context appContext;

    /**
     * Passed as the key to CloudCrypto.decrypt whenever Logger or ActivityUsageTracker reads the
     * stored cloud configuration.
     */
    private static String sessionId = null;

    public static long startTime = 0L;
    public static boolean debugMode = false;

    private static JSONArray domainList;
    private static String domain;
    /**
     * In seconds; when positive, ActivityUsageTracker multiplies it by 1000 and uses it in place
     * of the cloud heartbeat interval for the usage timer.
     */
    private static int timerIntervalSec;
    private static int batchSize;
    /**
     * When positive, ActivityUsageTracker multiplies it by 1000 and uses it, in place of the cloud
     * mbi value, as the session time in milliseconds needed before a duration event is sent on
     * entering background.
     */
    private static int retryCount;
    private static String token = "";
    private static String channel;
    /**
     * Gates every file write in Logger; logcat output does not depend on it.
     */
    private static boolean sdkEnabled;
    private static JSONObject remoteConfig = null;
    /**
     * Kilobytes; when Logger checks the primary file size, a positive value takes priority over
     * the cloud mls value and the 3072 KB default, and -1 means unset.
     */
    private static int maxLogSizeKb = -1;

    private static int debugLevel = 1;
    private static String serverUrl;
    private static String pingBackBody;

    public TransConfig() {
        sessionId = null;
        remoteConfig = null;
    }

    /**
     * Reads ConfigStore on each call; the stored OAID goes to DeviceInfo only when it passes the
     * UUID check.
     */
    public static void loadSettings() {
        startTime = ConfigStore.getInstance().getFirstInDay();
        debugMode = ConfigStore.getInstance().isRetainSend();
        String oaid = ConfigStore.getInstance().getOaid();
        if (TransUtils.isValidUuid(oaid)) {
            DeviceInfo.setOaid(oaid);
        }
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getChannel() {
        return channel;
    }

    public static JSONArray getDomainList() {
        return domainList;
    }

    public static String getDomain() {
        return domain;
    }

    public static int getUploadThresholdSec() {
        return uploadThresholdSec;
    }

    public static int getTimerIntervalSec() {
        return timerIntervalSec;
    }

    public static int getBatchSize() {
        return batchSize;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static String getToken() {
        return token;
    }

    /**
     * Package-private, like getMaxLogSizeKb, so only classes in this package, such as Logger, can
     * read it.
     */
    static boolean isSdkEnabled() {
        return sdkEnabled;
    }

    public static JSONObject getRemoteConfig() {
        return remoteConfig;
    }

    static int getMaxLogSizeKb() {
        return maxLogSizeKb;
    }

    public static String getPingBackBody() {
        return pingBackBody;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static int getDebugLevel() {
        return debugLevel;
    }

    public void setUploadThresholdSec(int uploadThresholdSec) {
        TransConfig.uploadThresholdSec = uploadThresholdSec;
    }

    public void setSessionId(String sessionId) {
        TransConfig.sessionId = sessionId;
    }

    public void setDomainList(JSONArray domainList) {
        TransConfig.domainList = domainList;
    }

    public void setRemoteConfig(JSONObject remoteConfig) {
        TransConfig.remoteConfig = remoteConfig;
    }

    public void setSdkEnabled(boolean sdkEnabled) {
        TransConfig.sdkEnabled = sdkEnabled;
    }

    public void setTimerIntervalSec(int timerIntervalSec) {
        TransConfig.timerIntervalSec = timerIntervalSec;
    }

    public void setChannel(String channel) {
        TransConfig.channel = channel;
    }

    public void setMaxLogSizeKb(int maxLogSizeKb) {
        TransConfig.maxLogSizeKb = maxLogSizeKb;
    }

    public void setDomain(String domain) {
        TransConfig.domain = domain;
    }

    public void setRetryCount(int retryCount) {
        TransConfig.retryCount = retryCount;
    }

    public void setToken(String token) {
        TransConfig.token = token;
    }

    public void setBatchSize(int batchSize) {
        TransConfig.batchSize = batchSize;
    }

    public void setPingBackBody(String pingBackBody) {
        TransConfig.pingBackBody = pingBackBody;
    }

    public void setDebugLevel(int debugLevel) {
        TransConfig.debugLevel = debugLevel;
    }

    public void setServerUrl(String serverUrl) {
        TransConfig.serverUrl = serverUrl;
    }
}

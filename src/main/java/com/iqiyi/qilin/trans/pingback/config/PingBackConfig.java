/*
 * Holds one parsed cloud configuration as plain fields, where -1, empty strings and an empty array
 * mark values the server did not send. Most setters are package-private, so only code in this
 * package, such as ConfigParser, fills them; the upload URL and request id can also be set from
 * outside. Getters return the stored references directly, so the black-list array can be changed
 * through getBlackList.
 */
package com.iqiyi.qilin.trans.pingback.config;

import org.json.JSONArray;

public class PingBackConfig {

    private int code;
    private String method;
    private String cloudConfUrl;
    private String uploadUrl;
    private String pingBackPath;
    private int maxLogSize;
    private int uploadSwitch;
    private int pingSwitch;
    /**
     * setBlackList replaces this with the parsed array as a whole rather than merging into it.
     */
    private JSONArray blackList;
    private int heartbeatInterval;
    private int msgBatchInterval;
    private int uploadLimitInterval;
    /**
     * ConfigParser never fills this; only setRequestId changes it.
     */
    private String requestId;

    /**
     * The defaults let callers tell "not sent" apart from a real value, because ConfigParser
     * overwrites only keys present in the JSON; "c" and "m" are overwritten on every successful
     * parse.
     */
    public PingBackConfig(){
        code = -1;
        method = "";
        cloudConfUrl = "";
        uploadUrl = "";
        pingBackPath = "";
        maxLogSize = -1;
        uploadSwitch = -1;
        pingSwitch = -1;
        blackList = new JSONArray();
        heartbeatInterval = -1;
        msgBatchInterval = -1;
        uploadLimitInterval = -1;
        requestId = "";
    }

    void setCloudConfUrl(String url) {
        this.cloudConfUrl = url;
    }

    void setBlackList(JSONArray arr) {
        this.blackList = arr;
    }

    void setCode(int code) {
        this.code = code;
    }

    void setHeartbeatInterval(int interval) {
        this.heartbeatInterval = interval;
    }

    /**
     * The argument is dropped: the config keeps no log upload address.
     */
    void setLogUploadUrl(String url) {

    }

    void setMaxLogSize(int size) {
        this.maxLogSize = size;
    }

    void setMethod(String method) {
        this.method = method;
    }

    void setMsgBatchInterval(int interval) {
        this.msgBatchInterval = interval;
    }

    void setPingBackPath(String path) {
        this.pingBackPath = path;
    }

    void setPingSwitch(int _switch) {
        this.pingSwitch = _switch;
    }

    void setUploadLimitInterval(int interval) {
        this.uploadLimitInterval = interval;
    }

    void setUploadSwitch(int _switch) {
        this.uploadSwitch = _switch;
    }

    public int getCode() {
        return code;
    }

    public JSONArray getBlackList() {
        return blackList;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public int getMaxLogSize() {
        return maxLogSize;
    }

    public String getCloudConfUrl() {
        return cloudConfUrl;
    }

    public String getMethod() {
        return method;
    }

    public int getMsgBatchInterval() {
        return msgBatchInterval;
    }

    public String getPingBackPath() {
        return pingBackPath;
    }

    public int getPingSwitch() {
        return pingSwitch;
    }

    public int getUploadLimitInterval() {
        return uploadLimitInterval;
    }

    public int getUploadSwitch() {
        return uploadSwitch;
    }

    public void setUploadUrl(String url) {
        this.uploadUrl = url;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}

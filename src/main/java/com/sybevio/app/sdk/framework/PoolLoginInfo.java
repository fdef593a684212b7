/*
 * Every string field starts as "", so a field that is never set still goes into the check query as
 * "". PoolLoginChecker reads eight fields, plus bindInfo when present, to build its query. After
 * the reply it writes openId, serverSign, userName, timestamp, result and msg.
 */
package com.sybevio.app.sdk.framework;

import org.json.JSONObject;

/**
 * 登录信息：渠道登录后填写，经登录验证补全，再交给游戏
 */
public class PoolLoginInfo {
    private String gameSimpleName = "";
    private String sdkSimpleName = "";
    private String sdkVersionCode = "";
    private String userType = "";
    /**
     * Is "true" after a passed check, "false" after a failed one, and "" before any check.
     */
    private String result = "";
    /**
     * Replaced by the server's openId when the reply includes one, and copied into
     * PoolReport.open_id after a passed check.
     */
    private String openId = "";
    private String serverSign = "";
    private String userName = "";
    /**
     * Holds the reply's message after a pass, or the failure reason after a failure.
     */
    private String msg = "";
    private String timestamp = "";
    private String token = "";
    private String custom = "";
    /**
     * The only field without a default; while it is null, checkUrl leaves bindInfo out of the
     * query.
     */
    private JSONObject bindInfo;

    public String getGameSimpleName() {
        return gameSimpleName;
    }

    public void setGameSimpleName(String gameSimpleName) {
        this.gameSimpleName = gameSimpleName;
    }

    public String getSdkSimpleName() {
        return sdkSimpleName;
    }

    public void setSdkSimpleName(String sdkSimpleName) {
        this.sdkSimpleName = sdkSimpleName;
    }

    public String getSdkVersionCode() {
        return sdkVersionCode;
    }

    public void setSdkVersionCode(String sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getOpenID() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setServerSign(String serverSign) {
        this.serverSign = serverSign;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public JSONObject getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(JSONObject bindInfo) {
        this.bindInfo = bindInfo;
    }
}

/*
 * Checks a channel login with the server. startCheck shows a loading dialog and queues a task that
 * sends a GET to logincheckurl with the login fields. When the reply has code 1, the task copies
 * the server's data into the PoolLoginInfo and calls onLoginSuccess. Any other code, a missing
 * data object or an exception marks the info as failed and calls onLoginFailed with the reason.
 * The dialog is dismissed before either callback runs.
 */
package com.sybevio.app.sdk.framework;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 登录验证：把渠道登录信息发到 logincheckurl，由服务器确认后补全登录信息
 */
public class PoolLoginChecker {
    private final PoolLoginInfo loginInfo;
    private final PoolLoginListener loginListener;

    public PoolLoginChecker(PoolLoginInfo loginInfo, PoolLoginListener loginListener) {
        this.loginInfo = loginInfo;
        this.loginListener = loginListener;
    }

    public void startCheck() {
        PoolSdkDialog.showLoadingDialog(PoolSdkHelper.context, PoolSDKCode.POOLSDK_LOGIN_CHECK_LOADING_MSG);
        PoolThreadService.getInstance().addMainTask(new Runnable() {
            @Override
            public void run() {
                // failure stays null only on the code-1 path; when it is set, the same text
                // becomes the stored msg and the argument passed to onLoginFailed.
                String failure = null;
                try {
                    JSONObject reply = new JSONObject(OkHttpClientManager.getInstance().get(checkUrl()));
                    // An absent code reads as 0 and so fails; a code-1 reply without a data object
                    // throws at getJSONObject before any field is changed.
                    if (reply.optInt("code") == 1) {
                        JSONObject data = reply.getJSONObject("data");
                        // openId and timestamp keep the channel's values when the server omits
                        // them, whereas a missing serverSign or userName becomes "".
                        loginInfo.setOpenId(data.optString("openId", loginInfo.getOpenID()));
                        loginInfo.setServerSign(data.optString("serverSign"));
                        loginInfo.setUserName(data.optString("userName"));
                        loginInfo.setTimestamp(data.optString("timestamp", loginInfo.getTimestamp()));
                        loginInfo.setResult("true");
                        loginInfo.setMsg(reply.optString("message"));
                        PoolReport.open_id = loginInfo.getOpenID();
                    } else {
                        failure = reply.optString("message", "login check failed");
                    }
                } catch (Exception e) {
                    PoolSdkLog.logException(e);
                    failure = e.toString();
                }
                PoolSdkDialog.dismissLoadingDialog();
                if (failure == null) {
                    loginListener.onLoginSuccess(loginInfo);
                    return;
                }
                loginInfo.setResult("false");
                loginInfo.setMsg(failure);
                loginListener.onLoginFailed(failure);
            }
        });
    }

    private String checkUrl() throws Exception {
        JSONObject data = new JSONObject();
        data.put("gameSimpleName", loginInfo.getGameSimpleName());
        data.put("sdkSimpleName", loginInfo.getSdkSimpleName());
        data.put("sdkVersionCode", loginInfo.getSdkVersionCode());
        data.put("userType", loginInfo.getUserType());
        data.put("openId", loginInfo.getOpenID());
        data.put("token", loginInfo.getToken());
        data.put("timestamp", loginInfo.getTimestamp());
        data.put("custom", loginInfo.getCustom());
        if (loginInfo.getBindInfo() != null) {
            data.put("bindInfo", loginInfo.getBindInfo());
        }
        // For a logincheckurl base B, game g1, sdk s1 and version 7, the result is B/g1/s1/7?data=
        // followed by the URL-encoded JSON of the login fields; bindInfo is added to that JSON
        // only when it is set.
        return String.format("%s/%s/%s/%s?data=%s",
                PoolSdkConfig.getConfigByKey("logincheckurl"),
                loginInfo.getGameSimpleName(),
                loginInfo.getSdkSimpleName(),
                loginInfo.getSdkVersionCode(),
                URLEncoder.encode(data.toString(), "utf-8"));
    }
}

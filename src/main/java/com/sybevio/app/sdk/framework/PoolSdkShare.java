/*
 * Parses the game's share JSON, opens a system chooser for a plain-text send, and reports the
 * outcome through the init listener held by PoolSdkHelper.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * 分享：按游戏给的 JSON（title、content、url）打开系统分享，结果码（1104 成功 / 1204 失败）回调给游戏，
 * msg 为游戏传入的 callbackFunction
 */
public class PoolSdkShare {

    public static void openShareSDK(Activity activity, String json, int callbackFunction) {
        int code;
        try {
            JSONObject share = new JSONObject(json);
            String text = share.optString("content");
            String url = share.optString("url");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, share.optString("title"));
            // With content "Play" and url "u", the text is "Play u"; an empty url sends the
            // content alone.
            intent.putExtra(Intent.EXTRA_TEXT, url.length() > 0 ? text + " " + url : text);
            activity.startActivity(Intent.createChooser(intent, share.optString("title")));
            // Success means only that the chooser was started, not that anything was shared.
            code = PoolSDKCode.POOLSDK_SHARE_SUCCESS;
        } catch (Exception e) {
            PoolSdkLog.logException(e);
            code = PoolSDKCode.POOLSDK_SHARE_FAIL;
        }
        PoolSDKCallBackListener listener = PoolSdkHelper.getInitListener();
        if (listener != null) {
            // With no listener registered, the result goes unreported; a callbackFunction of 7 is
            // sent as "7".
            listener.poolSdkCallBack(code, String.valueOf(callbackFunction));
        }
    }
}

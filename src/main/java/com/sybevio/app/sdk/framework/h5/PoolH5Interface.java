/*
 * Bridges the game WebView and native code in both directions through one shared instance.
 * initGameJavaScriptInterface must run first: it stores the Activity and WebView and exposes
 * PoolAndroidNative to page scripts under that name, so scripts can open an external app, open a
 * URL in a new PoolH5WebView, or read the SDK config as JSON. In the other direction,
 * android2Javascript evaluates a call to a named page function, and loadJs uses it to push the
 * same config to poolLoadJs. Each path checks that the stored Activity is still alive, and view
 * work is posted to its UI thread.
 */
package com.sybevio.app.sdk.framework.h5;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 与 Android 交互类
 */
public final class PoolH5Interface {

    private WebView mGameWebView;
    private Activity mGameActivity;

    /**
     * Created at class load, so getInstance returns this object unless the field is cleared.
     */
    private static PoolH5Interface h5Instance = new PoolH5Interface();

    public static PoolH5Interface getInstance() {
        synchronized (PoolH5Interface.class) {
            if (h5Instance == null) {
                h5Instance = new PoolH5Interface();
            }
            return h5Instance;
        }
    }

    public void initGameJavaScriptInterface(Activity gameActivity, WebView gameWebView) {
        // A null WebView leaves the earlier Activity and WebView in place, and later calls act on
        // those.
        if (gameWebView != null) {
            mGameActivity = gameActivity;
            mGameWebView = gameWebView;
            mGameWebView.addJavascriptInterface(new PoolAndroidNative(), "PoolAndroidNative");
        }
    }

    /**
     * 加载JS
     */
    public void loadJs() {
        // The config JSON is a valid JS object literal, so it is passed unquoted as the argument
        // to the page's poolLoadJs function.
        if (!isGameActivityActive()) return;
        if (mGameWebView != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sdkSimpleName", PoolSdkConfig.getConfigByKey("sdksimplename"));
                jsonObject.put("sdkVersionCode", PoolSdkConfig.getConfigByKey("sdkversioncode"));
                jsonObject.put("gameSimpleName", PoolSdkConfig.getConfigByKey("gamesimplename"));
                jsonObject.put("gameChannelId", PoolSdkConfig.getConfigByKey("gamechannelid"));
                jsonObject.put("userType", PoolSdkConfig.getConfigByKey("usertype"));
                jsonObject.put("channelParameter1", PoolSdkConfig.getConfigByKey("channelparameter1"));
                jsonObject.put("channelParameter2", PoolSdkConfig.getConfigByKey("channelparameter2"));
                jsonObject.put("custom", PoolSdkConfig.getConfigByKey("custom"));
                android2Javascript("poolLoadJs", jsonObject.toString());
            } catch (JSONException e) {
                PoolSdkLog.logException(e);
            }
        }
    }

    /**
     * 与 js 交互类
     */
    private class PoolAndroidNative {

        /**
         * Page scripts call this on a WebView background thread, so starting the activity is
         * posted to the UI thread. The intent only targets browsable handlers, with the component
         * and selector cleared; a URL that no app handles is logged instead of crashing.
         */
        @JavascriptInterface
        public void openThirdAppFromUrl(final String url) {
            PoolSdkLog.logInfo("openThirdAppFromUrl:" + url);
            if (!isGameActivityActive()) return;
            mGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        mGameActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        PoolSdkLog.logException(e);
                    }
                }
            });
        }

        @JavascriptInterface
        public void openUrlOnWebView(String url) {
            PoolSdkLog.logInfo("openUrlOnWebView:" + url);
            openWebView(url);
        }

        /**
         * Returns the config as JSON text directly to the calling script, or an empty string if
         * building the object fails; the keys match those that loadJs sends.
         */
        @JavascriptInterface
        public String getSdkInfo() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sdkSimpleName", PoolSdkConfig.getConfigByKey("sdksimplename"));
                jsonObject.put("sdkVersionCode", PoolSdkConfig.getConfigByKey("sdkversioncode"));
                jsonObject.put("gameSimpleName", PoolSdkConfig.getConfigByKey("gamesimplename"));
                jsonObject.put("gameChannelId", PoolSdkConfig.getConfigByKey("gamechannelid"));
                jsonObject.put("userType", PoolSdkConfig.getConfigByKey("usertype"));
                jsonObject.put("channelParameter1", PoolSdkConfig.getConfigByKey("channelparameter1"));
                jsonObject.put("channelParameter2", PoolSdkConfig.getConfigByKey("channelparameter2"));
                jsonObject.put("custom", PoolSdkConfig.getConfigByKey("custom"));
                return jsonObject.toString();
            } catch (JSONException e) {
                PoolSdkLog.logException(e);
                return "";
            }
        }
    }

    /**
     * 在 webview 上面打开 url
     */
    private void openWebView(final String url) {
        if (!isGameActivityActive()) return;
        mGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call builds a new PoolH5WebView, so repeated calls open separate views.
                PoolH5WebView webView = new PoolH5WebView(mGameActivity);
                webView.openUrl(url);
            }
        });
    }

    /**
     * 调用 js 方法
     */
    public void android2Javascript(final String methodName, final String params, final ValueCallback<String> callback) {
        if (!isGameActivityActive()) return;
        mGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mGameWebView != null) {
                    // params is inserted unquoted and must already be a valid JS expression; e.g.
                    // method poolLoadJs with params {"a":1} runs poolLoadJs({"a":1}). The WebView
                    // is checked again here because this runs later, on the UI thread.
                    mGameWebView.evaluateJavascript("javascript:" + methodName + "(" + params + ")", callback);
                }
            }
        });
    }

    /**
     * 判断 Activity 是否存活
     */
    private boolean isGameActivityActive() {
        // Stops work from being posted to an Activity that is finishing or destroyed; a null
        // Activity means initGameJavaScriptInterface has not stored one.
        return mGameActivity != null && !mGameActivity.isFinishing() && !mGameActivity.isDestroyed();
    }

    /**
     * 调用 js 方法
     */
    public void android2Javascript(final String methodName, final String params) {
        // The value returned by the script is only logged.
        android2Javascript(methodName, params, new ValueCallback<String>() {
            public void onReceiveValue(String value) {
                PoolSdkLog.logInfo("android2Javascript:" + value);
            }
        });
    }
}

/*
 * Hosts the game page in a WebView and wires two-way calls. The page reaches native code through
 * the registered YAPlatform object, and native code answers through callJS. Every method that
 * touches the WebView or the loading view posts its work with runOnUiThread, so callers on other
 * threads can use them. Each lifecycle, intent, result, key, focus and permission callback is also
 * passed on to PoolSdkHelper.
 */
package com.raldeto.king;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldeto.util.CommonUtil;
import com.sybevio.app.sdk.framework.PoolSdkHelper;

import org.json.JSONObject;

/**
 * The app's start: the game page in a WebView, its bridge YAPlatform, and the SDK's lifecycle.
 */
public class MainActivity extends Activity {
    /**
     * Set in onCreate; the UI-thread methods below assume onCreate has run.
     */
    private WebView webView;
    /**
     * The loading overlay, hidden once by removeLoadingView.
     */
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadingView = findViewById(R.id.ya_rlLoading);
        webView = findViewById(R.id.ya_webview);
        // The game page needs JavaScript for the bridge and DOM storage for its local data.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links the page opens load inside this WebView instead of being
        // handed to a browser.
        webView.setWebViewClient(new WebViewClient());
        // The page reaches this object as window.YAPlatform.
        webView.addJavascriptInterface(new YAPlatform(), "YAPlatform");
        // Called after the interface is registered, with this activity as the caller.
        YAPlatform.init(this);
    }

    /**
     * Runs the page's function event with data as its one string argument.
     */
    public void callJS(final String event, final String data) {
        // Bridge calls arrive off the UI thread, while WebView calls must run on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(CommonUtil.GAME_TAG, "callJS " + event + " " + data);
                // JSONObject.quote makes data a JavaScript string literal. Event "onPay" with data
                // {"a":1} runs onPay("{\"a\":1}"), so the page function receives a string, not an
                // object.
                webView.evaluateJavascript(event + "(" + JSONObject.quote(data) + ")", null);
            }
        });
    }

    public void requestGameData() {
        // The page address is read from CommonUtil's config under "gameUrl".
        loadUrl(CommonUtil.getValueByKey("gameUrl"));
    }

    public void openTestGameUrl() {
        loadUrl(CommonUtil.getTestGameUrl());
    }

    private void loadUrl(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    public void reloadGame() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        });
    }

    public void removeLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once hidden, nothing here shows the overlay again.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        PoolSdkHelper.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PoolSdkHelper.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PoolSdkHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PoolSdkHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PoolSdkHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PoolSdkHelper.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PoolSdkHelper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PoolSdkHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PoolSdkHelper.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PoolSdkHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        PoolSdkHelper.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PoolSdkHelper.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // The SDK is told before super, because super may finish the activity.
        PoolSdkHelper.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuit: when the SDK returns true, the key is consumed and super never sees it.
        return PoolSdkHelper.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PoolSdkHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}

/*
 * Shows an agreement web page as an overlay inside the host activity and reports the player's
 * answer. showAgreementPage builds a JavaScript-enabled WebView, sizes and centres it through
 * addContentView, and exposes PoolAgreementJs to page script under the name "poolArgeement". Page
 * script calls agree, refuse, close or showMsg; agree and refuse update the shared state and post
 * the callback to the UI thread, while agree and close remove the overlay.
 */
package com.sybevio.app.sdk.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class PoolAgreement {
    private ViewGroup mRootLayout;
    private Activity mActivity;
    private AgreementCallBack mCallback;
    private AgreementState mState;

    public PoolAgreement() {
        // Until page script calls agree, getState reports REFUSE.
        setState(AgreementState.REFUSE);//默认为拒绝的状态
    }
    public static enum AgreementState {
        AGREE,//同意
        REFUSE,//拒绝
        SHOW_PUBLIC_AGREEMENT,//展示公有下面的协议
    }
    @SuppressLint("JavascriptInterface")
    public void showAgreementPage(Activity activity, String url, AgreementCallBack callback) {
        // Kept in fields because the bridge methods run later, off the UI thread, and need both to
        // post work back with runOnUiThread.
        mCallback = callback;
        mActivity = activity;
        WebView webViewAgreement = new WebView(activity);
        webViewAgreement.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = webViewAgreement.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // 设置允许JS弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With caching off, each load fetches the agreement page again rather than showing a
        // stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);

        // Page script must use this exact name; only methods marked @JavascriptInterface on the
        // bridge are reachable from it.
        webViewAgreement.addJavascriptInterface(new PoolAgreementJs(), "poolArgeement");
        webViewAgreement.setWebViewClient(new WebViewClient() {
        });
        webViewAgreement.setWebChromeClient(new WebChromeClient() {
            //js信息回调
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // The view is attached before loading so the page renders into an already-sized container.
        addContentView(activity, webViewAgreement);
        webViewAgreement.loadUrl(url);
    }

    private void addContentView(Activity activity, WebView webViewAgreement) {
        // This is the decor view's laid-out size, so the activity's window must already be laid
        // out; before layout both values are 0 and the page gets no area.
        int width = activity.getWindow().getDecorView().getWidth();
        int height = activity.getWindow().getDecorView().getHeight();

        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏显示，进行相关设置
            width = (int) (width * 0.7f);
            height = (int) (height * 0.9f);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏显示
            width = (int) (width * 0.9f);
            height = (int) (height * 0.7f);
        }
        // A full-screen transparent layer holds the centred page; it is kept in mRootLayout so
        // closePage can detach it later.
        mRootLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(width, height);
        pageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRootLayout.setBackgroundColor(Color.TRANSPARENT);
        mRootLayout.addView(webViewAgreement, pageParams);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(mRootLayout, rootParams);
    }

    private void closePage() {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The isShown check skips removal when the overlay is already gone, so a
                    // second close or agree does nothing; the parent is the content frame that
                    // addContentView attached it to.
                    if(mRootLayout!=null&&mRootLayout.isShown()){
                        ((ViewGroup) mRootLayout.getParent()).removeView(mRootLayout);
                    }
                }
            });
        } catch (Exception ex) {
            // Appending "" turns a null exception message into the text "null" for the log.
            PoolSdkLog.logInfo(ex.getMessage() + "");
        }
    }

    public interface AgreementCallBack {
        //同意，拒绝时的回调
        public void callback(AgreementState state, String msg);
    }

    private class PoolAgreementJs {
        @JavascriptInterface
        public void agree() {
            PoolSdkLog.logInfo("agree");
            // State is set before the callback is posted, so getState already returns AGREE inside
            // the callback.
            setState(AgreementState.AGREE);
            closePage();
            if (mCallback != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.callback(AgreementState.AGREE, "agree");
                    }
                });
            }
        }

        @JavascriptInterface
        public void refuse() {
            PoolSdkLog.logInfo("refuse");
            setState(AgreementState.REFUSE);
            // Refusing shows a toast and reports REFUSE but leaves the page open.
            showMsg("玩家拒绝");
            if (mCallback != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.callback(AgreementState.REFUSE, "refuse");
                    }
                });
            }
        }

        @JavascriptInterface
        public void close() {
            PoolSdkLog.logInfo("close");
            // Closing removes the overlay without changing the state or calling the callback.
            closePage();
        }

        @JavascriptInterface
        public void showMsg(final String msg) {
            // No toast is shown before showAgreementPage has set the activity, or once it is
            // finishing or destroyed.
            if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    public AgreementState getState() {
        return mState;
    }

    public void setState(AgreementState state) {
        this.mState = state;
    }
}

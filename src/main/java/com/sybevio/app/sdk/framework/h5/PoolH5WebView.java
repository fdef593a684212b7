/*
 * Shows a web page in a full-window WebView laid over the host Activity's content, and links that
 * page to native code. openUrl builds and sets up the WebView, wraps it in a LinearLayout added
 * with addContentView, and loads the URL. The WebViewClient sends each navigation to a handler
 * chosen by its scheme or query flag, and the page can call back through the PoolAndroidWv
 * interface. The screen size is read once in the constructor and drives both the first layout and
 * the keyboard-driven height switching, which a flag throttles; a main-looper Handler clears that
 * flag after 300 ms. close detaches the wrapper from its parent, which ends the page's display.
 */
package com.sybevio.app.sdk.framework.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sybevio.app.sdk.framework.PoolSdkLog;

import org.json.JSONObject;

public class PoolH5WebView {

    private PopupWindow mPopupWindow;
    private Activity mActivity;
    private LinearLayout mWebViewParent;
    /**
     * Set while a height change is in progress and cleared 300 ms later by message 101, so layout
     * passes that come within that window are ignored by modifyViewHeight.
     */
    private boolean isWebViewSizeModifying = false;
    /**
     * Decor view size taken at construction and never refreshed; both height-switch comparisons in
     * the layout listener test against exact values derived from it.
     */
    private int mScreenHeight;
    private int mScreenWidth;
    private WebView mH5WebView;
    private Handler mDelayedHandler;
    /**
     * Estimated keyboard height; its only use is the subtraction that gives the reduced height.
     */
    private int mKeyBoardHeight;

    /**
     * 网页的容器
     * @param activity 触发WebView的Activity
     */
    public PoolH5WebView(Activity activity){
        mActivity = activity;
        // Reads the decor view's size as it is at this call, so all later layout arithmetic uses
        // these two values.
        mScreenHeight = mActivity.getWindow().getDecorView().getHeight();
        mScreenWidth = mActivity.getWindow().getDecorView().getWidth();
        // 软键盘的高度基本等于屏幕高度的1/3
        mKeyBoardHeight = mScreenHeight / 3;
        // Bound to the main looper so the flag reset runs on the UI thread, the same thread that
        // runs the layout callbacks that read the flag.
        mDelayedHandler = new Handler(mActivity.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 延时重置状态
                if(msg.what == 101){
                    isWebViewSizeModifying = false;
                }
            }
        };
        PoolSdkLog.logInfo("mScreenWidth:"+mScreenWidth+"mScreenHeight:"+mScreenHeight);
    }


    /**
     * 动态修改WebView高度，解决WebView软键盘遮挡输入框问题
     * @param height 高度
     */
    private synchronized void modifyViewHeight(int height) {
        // A call made within 300 ms of the previous change is dropped, and its height is lost
        // rather than queued.
        if(isWebViewSizeModifying){
            return;
        }
        // The wrapper gets FrameLayout params with the stored screen width and the requested
        // height; setting them requests a new layout, which fires the listener again.
        FrameLayout.LayoutParams params= new FrameLayout.LayoutParams(mScreenWidth,height);
        mWebViewParent.setLayoutParams(params);
        isWebViewSizeModifying = true;
        // 设置两个状态改变之间的间隔为300ms
        mDelayedHandler.sendEmptyMessageDelayed(101,300);

        // The WebView fills the resized wrapper, so only the wrapper's height really changes; the
        // logged value is the MATCH_PARENT constant (-1), not a pixel height.
        LinearLayout.LayoutParams webViewSizeParams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        PoolSdkLog.logInfo("modifyViewHeight:"+webViewSizeParams.height);
        mH5WebView.setLayoutParams(webViewSizeParams);
        mH5WebView.setBackgroundColor(Color.TRANSPARENT);
        mWebViewParent.invalidate();
    }

    /**
     * Wraps the WebView in a new LinearLayout, attaches the keyboard-height listener to the
     * WebView, and adds the wrapper on top of the activity's existing content.
     */
    private void addContentView(WebView h5WebView){
        mWebViewParent = new LinearLayout(mActivity);
        h5WebView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                PoolSdkLog.logInfo("top:"+top+"oldTop:"+oldTop+"bottom:"+bottom+"oldBottom:"+oldBottom);
                // Skips any layout where the new or old bottom is 0, such as the first pass.
                // Example: a screen height of 1800 gives a keyboard height of 600, so a bottom of
                // 1800 shrinks the wrapper to 1200. A bottom of exactly 1200 grows it back to
                // 1800, and any other bottom changes nothing.
                if(bottom != 0 && oldBottom != 0){
                    if(bottom == mScreenHeight){
                        modifyViewHeight(mScreenHeight-mKeyBoardHeight);
                    }else if((bottom) == (mScreenHeight-mKeyBoardHeight)){
                        modifyViewHeight(mScreenHeight);
                    }
                }
            }
        });
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebViewParent.setLayoutParams(params);
        mWebViewParent.setBackgroundColor(Color.TRANSPARENT);
        mWebViewParent.addView(h5WebView);
        params=new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The wrapper is added over the current content rather than replacing it, so close removes
        // only this wrapper and leaves the activity's own views in place.
        mActivity.addContentView(mWebViewParent,params);
    }

    /**
     * Removes the wrapper from its parent but does not destroy the WebView; any exception from the
     * removal is logged and swallowed.
     */
    private synchronized void close(){
        try{
            // isShown is false when the wrapper or an ancestor is hidden or detached, and in that
            // case nothing is removed.
            if(mWebViewParent != null && mWebViewParent.isShown()){
                ViewGroup viewGroup = (ViewGroup) mWebViewParent.getParent();
                viewGroup.removeView(mWebViewParent);
            }
        }catch (Exception e){
            PoolSdkLog.logException(e);
        }
    }

    /**
     * 判断应用是否已经安装
     * @param context
     * @param packageName
     * @return
     */
    private static boolean isInstalledPackage(Context context, String packageName){
        // A null or empty name counts as not installed, without asking the PackageManager.
        if (packageName == null || packageName.length() < 1){
            return false;
        }
        try {
            // An unknown package makes getApplicationInfo throw NameNotFoundException, which
            // becomes false; the returned info itself is not used.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        }catch (PackageManager.NameNotFoundException e){
            PoolSdkLog.logException(e);
        }
        return false;
    }

    /**
     * 给H5发消息
     * @param webView
     * @param methodName        方法名
     * @param jsonObject        参数
     * @param valueCallback    回调
     */
    public void android2Javascript(final WebView webView, final String methodName, final String jsonObject
            , final ValueCallback<String> valueCallback) {
        // Does nothing once the activity is finishing or destroyed.
        if (!isActivityActive()) {
            return;
        }
        // WebView methods must be called on the UI thread, hence the hop; a null webView is
        // skipped without notice.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // Builds a call expression from the method name and the raw argument text, so
                    // jsonObject must already be valid JavaScript. For method f and argument
                    // {"a":1}, this evaluates javascript:f({"a":1}), and valueCallback receives
                    // the expression's result.
                    webView.evaluateJavascript("javascript:" + methodName + "(" + jsonObject + ")", valueCallback);
                }
            }
        });

    }

    /**
     * 打开特定的应用
     * @param url
     */
    private void openThirdAppFromUrl(final String url){
        if (!isActivityActive()) {
            return;
        }
        // runOnUiThread runs the runnable at once when already on the UI thread, as in
        // shouldOverrideUrlLoading, so a failed startActivity then throws to the caller's try
        // block.
        mActivity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The intent stays implicit: component and selector are cleared, and only
                // activities that accept the BROWSABLE category can match.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * 通过url进行初始化，并打开web页面
     * @param url 需要打开的url
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(final String url){
        // Each call creates a new WebView and wrapper and overwrites this field, so methods that
        // use mH5WebView act on the latest one.
        mH5WebView = new WebView(mActivity);
        // The initial size is the stored screen size; modifyViewHeight later switches the WebView
        // to MATCH_PARENT inside its wrapper.
        mH5WebView.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth, mScreenHeight));
        WebSettings setting = mH5WebView.getSettings();
        // JavaScript enabled
        setting.setJavaScriptEnabled(true);
        // to enable local storage
        setting.setDomStorageEnabled(true);
        // to enable JavaScript window.open to open new window
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        // no cache
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // no cache
        setting.setAppCacheEnabled(false);
        // register js invoke interface
        mH5WebView.addJavascriptInterface(new PoolAndroidWv(), "PoolAndroidWv");
        mH5WebView.setBackgroundColor(Color.TRANSPARENT);
        mH5WebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String h5WebViewUrl = url;
                PoolSdkLog.logInfo("h5WebViewUrl:" + h5WebViewUrl);
                boolean intercept;
                if(h5WebViewUrl != null){
                    if(h5WebViewUrl.startsWith("exit://")){
                        intercept = true;
                        close();
                    }else if(h5WebViewUrl.startsWith("alipays://")
                        ||h5WebViewUrl.startsWith("aplipay://")){
                        // Either of the two payment-scheme prefixes starts the external app and
                        // then destroys the WebView. If the start throws, destroy is skipped and a
                        // dialog offers to open a download page instead. close runs in every case
                        // and the URL is never loaded here.
                        try {
                            openThirdAppFromUrl(h5WebViewUrl);
                            mH5WebView.destroy();
                        }catch (Exception e){
                            new AlertDialog.Builder(mActivity)
                                    .setMessage("未检测到支付宝客户端，请安装后重试。")
                                    .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            openThirdAppFromUrl("https://d.alipay.com");
                                        }
                                    }).setNegativeButton("取消", null).show();
                        }finally {
                            close();
                        }
                        intercept = true;
                    }else if(h5WebViewUrl.startsWith("weixin://")){
                        // The app is started only when the package named here is installed; either
                        // way the overlay closes and the URL is not loaded.
                        if(isInstalledPackage(mActivity, "com.tencent.mm")){
                            openThirdAppFromUrl(h5WebViewUrl);
                            mH5WebView.destroy();
                        }
                        close();
                        intercept = true;
                    }else if(h5WebViewUrl.contains("open_third_app=true")){
                        try {
                            openThirdAppFromUrl(h5WebViewUrl);
                        } catch (ActivityNotFoundException e) {
                            PoolSdkLog.logException(e);
                        }
                        close();
                        intercept = true;
                    } else{// other url
                        Uri uri = Uri.parse(h5WebViewUrl);
                        String scheme = uri.getScheme();
                        // http and https load in this WebView, because the default handling
                        // returns false. Any other scheme, e.g. tel:123, is passed to the page's
                        // PoolH5WebView2Js function as a quoted string and is not loaded.
                        if("https".equals(scheme)||"http".equals(scheme)){
                            intercept = super.shouldOverrideUrlLoading(view, h5WebViewUrl);
                        } else {
                            // pass the url to the page as a quoted JS string literal
                            android2Javascript(view, "PoolH5WebView2Js", JSONObject.quote(h5WebViewUrl), new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    PoolSdkLog.logInfo("PoolH5WebView:" + value);
                                }
                            });
                            intercept = true;
                        }
                    }
                }else{
                    // A null URL is left to the default handling.
                    intercept = super.shouldOverrideUrlLoading(view, url);
                }
                return intercept;
            }
            @Override
            public void onPageFinished(WebView view,String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        });
        addContentView(mH5WebView);
        mH5WebView.loadUrl(url);
    }

    /**
     * False for a null, finishing or destroyed activity; isDestroyed needs API level 17 or newer.
     */
    private boolean isActivityActive(){
        //检查activity状态
        return !(mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed());
    }

    /**
     * Each call builds and overlays another WebView and wrapper; it does not reuse one from an
     * earlier call.
     */
    public void openUrl(String url){
        initWebView(url);
    }

    /**
     * 给H5暴露的接口，用来打开第三方应用
     */
    private class PoolAndroidWv {
        /**
         * JavascriptInterface methods are called on a WebView background thread, so each method
         * here posts its work to the UI thread. Page script reaches this one as
         * PoolAndroidWv.JsOpenThirdApp(url).
         */
        @JavascriptInterface
        public void JsOpenThirdApp(final String url){
            // On the UI thread the launch runs at once, so a link no app handles is caught here.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        openThirdAppFromUrl(url);
                    } catch (ActivityNotFoundException e) {
                        PoolSdkLog.logException(e);
                    }
                }
            });
        }

        /**
         * Lets the page close the overlay; close changes the view hierarchy, so it is posted to
         * the UI thread.
         */
        @JavascriptInterface
        public void closeWebView(){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            });
        }
    }
}

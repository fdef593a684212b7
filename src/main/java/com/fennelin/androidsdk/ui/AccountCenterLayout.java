/*
 * Builds the account-centre screen: a title bar with a close button and title, over a frame that
 * layers a loading indicator on a WebView. The views report back only through messages to the
 * activity's handler. The indicator and title are kept in static fields so the handler can reach
 * them. screenWidth, screenHeight and RequestConfig.requestUrl must be set before construction,
 * because the sizes and the loaded page come from them.
 */
package com.fennelin.androidsdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennelin.androidsdk.net.RequestConfig;
import com.fennelin.androidsdk.util.DisplayUtil;
import com.fennelin.androidsdk.webview.FileChooserChromeClient;
import com.fennelin.androidsdk.webview.JsBridge;

/**
 * 用户中心界面：标题栏（关闭按钮、标题文字）和加载 RequestConfig.requestUrl 的网页，网页上方是加载指示器。
 * Closing, loading and the page title reach the views through the activity's UI handler
 * (1 close, 2 toast, 4 and 5 hide or show the indicator, 6 title text).
 */
@SuppressLint("ViewConstructor")
public class AccountCenterLayout extends LinearLayout {

    /** Usable screen size, set by the activity before the layout is built. */
    public static int screenWidth;
    /**
     * The content frame gets this height minus the bar's. For example, if the bar comes to 144 px,
     * a 1920 px screen leaves 1776 px for the page.
     */
    public static int screenHeight;

    /**
     * These are overwritten by each new layout, so the handler reaches only the views of the
     * layout built most recently.
     */
    private static View indicatorView;
    private static TextView titleTextView;

    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
    public AccountCenterLayout(Context context, final Handler uiHandler,
            FileChooserChromeClient.FileChooserCallback fileChooserCallback) {
        super(context);
        setOrientation(VERTICAL);
        int barHeight = DisplayUtil.dpToPx(context, 48);

        FrameLayout bar = new FrameLayout(context);
        TextView closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextSize(24);
        closeView.setGravity(Gravity.CENTER);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message 1 asks the activity to close; the view does no closing itself.
                uiHandler.sendEmptyMessage(1);
            }
        });
        bar.addView(closeView, new FrameLayout.LayoutParams(barHeight, barHeight, Gravity.START));
        titleTextView = new TextView(context);
        titleTextView.setTextSize(18);
        titleTextView.setGravity(Gravity.CENTER);
        bar.addView(titleTextView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER));
        // The bar is sized from screenWidth rather than matching its parent, so it has zero width
        // if screenWidth was never set.
        addView(bar, new LayoutParams(screenWidth, barHeight));

        FrameLayout content = new FrameLayout(context);
        WebView webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Page scripts reach the JsBridge object under the name "android".
        webView.addJavascriptInterface(new JsBridge(context), "android");
        webView.setWebChromeClient(new FileChooserChromeClient(fileChooserCallback));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Message 5 shows the indicator at the start of every page load, including
                // redirects and links followed inside the view.
                uiHandler.sendEmptyMessage(5);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                uiHandler.sendEmptyMessage(4);
                // An empty page title sends no message 6, so the bar keeps the previous title.
                if (!TextUtils.isEmpty(view.getTitle())) {
                    uiHandler.obtainMessage(6, view.getTitle()).sendToTarget();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the main page is toasted; failed images or scripts are not.
                if (request.isForMainFrame()) {
                    uiHandler.obtainMessage(2, error.getDescription()).sendToTarget();
                }
            }
        });
        content.addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorView = new ProgressBar(context);
        content.addView(indicatorView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(content, new LayoutParams(screenWidth, screenHeight - barHeight));

        // The page is loaded last, after the clients are attached, so the first onPageStarted
        // already reaches the handler.
        webView.loadUrl(RequestConfig.requestUrl);
    }

    /** The loading indicator over the page of the layout most recently built. */
    public static View getIndicatorView() {
        return indicatorView;
    }

    /** The title text of the layout most recently built. */
    public static TextView getTitleTextView() {
        return titleTextView;
    }
}

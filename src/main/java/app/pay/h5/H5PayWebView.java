/*
 * Drives a WebView through a payment page until the page starts loading a pay-app link, then hands
 * that link to the system as an intent. Each load method sets up the WebView, builds a 30-second
 * timeout on a Handler and installs a WebViewClient whose onPageStarted either launches the link
 * or re-arms the timer and shows a progress dialog. The loading flag picks the feedback: true
 * shows a dialog and toasts, false shows nothing and reports STATE_SUCCESS or STATE_FAIL to the
 * listener. A launch attempt, load error or timeout destroys the WebView, which is created only in
 * the constructor.
 */
package app.pay.h5;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class H5PayWebView {
    public final static String STATE_SUCCESS = "success";
    public final static String STATE_FAIL = "fail";
    private Context context;
    private WebView webView;
    /**
     * Created on the first showProgress and set back to null by dismissProgress, so the next show
     * builds a fresh dialog.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Both are replaced by each load call. new Handler() binds to the calling thread's Looper, so
     * a load method must run on a thread that has one, normally the main thread.
     */
    private Handler handler;
    private Runnable timeoutTask;
    private Boolean loading = true;

    /**
     * Leaves listener null, which only works with loading true: every listener call sits in a
     * branch taken when loading is false.
     */
    public H5PayWebView(Context context, Boolean loading) {
        this.loading = loading;
        this.context = context;
        webView = new WebView(context);
    }

    /**
     * parseUri accepts "intent:" URIs. Adding BROWSABLE and clearing the component and selector
     * limits the launch to activities that accept links from a browser, rather than an explicit
     * target named in the URI. It throws if the URI is malformed or no activity matches.
     */
    private void startIntentUrl(String url) throws Exception {
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        context.startActivity(intent);
    }


    /**
     * Does nothing when loading is false. The context argument, not the field, owns a new dialog,
     * and one dialog is reused across calls until dismissProgress clears it.
     */
    public void showProgress(Context context, String msg) {
        if (loading) {
            // 进度条
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context, 0);
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
            progressDialog.setMessage(msg);
        }
    }

    public void loadAlipayPage(String prepayUrl) {
        // Every "ret=0" becomes "ret=1"; the pattern has no regex metacharacters, so replaceAll
        // acts literally, e.g. "p?ret=0&x" loads as "p?ret=1&x".
        String url = prepayUrl.replaceAll("ret=0", "ret=1");
        WebSettings webSettings = webView.getSettings();
        webSettings
                .setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setBlockNetworkImage(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // 5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings
                .setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);


        handler = new Handler();
        // On timeout the WebView and dialog are torn down, then the user gets a toast or the
        // listener gets STATE_FAIL, the same outcome as a failed launch.
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.removeAllViews();
                    webView.destroy();
                }
                dismissProgress();
                if (loading) {
                    Toast.makeText(context, "系统繁忙，请稍后再试！", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    listener.onPayState(STATE_FAIL);
                }
                // The run has already left the queue; this clears any further copies still pending
                // from later page starts.
                handler.removeCallbacks(this);
            }
        };

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A URL containing this marker is treated as the pay-app link; any other URL
                // counts as a page step.
                if (url.contains("intent://platformapi")) {
                    handler.removeCallbacks(timeoutTask);
                    try {
                        startIntentUrl(url);
                        // SUCCESS only once the pay app has started; a failed launch reports FAIL.
                        if (!loading) {
                            listener.onPayState(STATE_SUCCESS);
                        }
                    } catch (Exception e) {
                        if (loading) {
                            Toast.makeText(context, "未安装支付宝", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            listener.onPayState(STATE_FAIL);
                        }

                    } finally {
                        // Runs whether or not the launch worked, so this load ends here either
                        // way.
                        if (webView != null) {
                            webView.removeAllViews();
                            webView.destroy();
                        }
                        dismissProgress();
                    }
                } else {
                    // 定时30秒
                    handler.postDelayed(timeoutTask, 30000);
                    // Each page step posts another 30-second run without cancelling earlier ones,
                    // so steps at 0 s and 5 s time out at 30 s unless a link starts first.
                    showProgress(context, "正在请求支付，请稍等...");
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // An error tears down but leaves the timer armed, so the failure reaches the user
                // or listener only when the timeout fires.
                if (webView != null) {
                    webView.removeAllViews();
                    webView.destroy();
                }
                dismissProgress();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时由默认实现取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });

        webView.loadUrl(url);
    }

    private PayStateListener listener;

    public interface PayStateListener {
        void onPayState(String payState);
    }

    public H5PayWebView(Context context, Boolean loading, PayStateListener startPayStateListener) {
        this.loading = loading;
        this.context = context;
        webView = new WebView(context);
        listener = startPayStateListener;
    }

    /**
     * loading defaults to true, so outcomes appear as toasts and no listener is needed.
     */
    public H5PayWebView(Context context) {

        this(context, true);
    }

    /**
     * Same launch as startIntentUrl, but any parse or start failure is printed and swallowed, so
     * its caller cannot tell whether anything opened.
     */
    private void startIntentUrlQuietly(String url) {
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only acts when loading is true; once the dialog is dismissed and nulled, a repeat call does
     * nothing.
     */
    public void dismissProgress() {
        if (loading) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

    }

    /**
     * Same flow as loadAlipayPage, except zoom controls are enabled, DOM storage and geolocation
     * are not set, each started URL is logged, and the pay link is detected by its "weixin"
     * prefix.
     */
    public void loadWeChatPage(final String prepayUrl) {

        final String url = prepayUrl.replaceAll("ret=0", "ret=1");
        WebSettings webSettings = webView.getSettings();
        webSettings
                .setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setBlockNetworkImage(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        // 5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        handler = new Handler();
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.removeAllViews();
                    webView.destroy();
                }
                dismissProgress();
                if (loading) {
                    Toast.makeText(context, "系统繁忙，请稍后再试！", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    listener.onPayState(STATE_FAIL);
                }
                handler.removeCallbacks(this);
            }
        };

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("H5PayWebView", url);
                if (url.startsWith("weixin")) {
                    handler.removeCallbacks(timeoutTask);
                    try {
                        // With URI_INTENT_SCHEME, a URI that does not start with "intent:" parses
                        // to a VIEW intent carrying that URI.
                        startIntentUrl(url);
                        if (!loading) {
                            listener.onPayState(STATE_SUCCESS);
                        }
                    } catch (Exception e) {
                        if (loading) {
                            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            listener.onPayState(STATE_FAIL);
                        }
                    } finally {
                        if (webView != null) {
                            webView.removeAllViews();
                            webView.destroy();
                        }
                        dismissProgress();
                    }
                } else {
                    // 定时30秒
                    handler.postDelayed(timeoutTask, 30000);
                    showProgress(context, "正在请求支付，请稍等...");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                webView.removeAllViews();
                if (webView != null) {
                    webView.removeAllViews();
                    webView.destroy();
                }
                dismissProgress();

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时由默认实现取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
            }


            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });

        webView.loadUrl(url);
    }
}

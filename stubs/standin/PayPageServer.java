/*
 * Stand-in for the H5 pay page (the pay provider's web page that H5PayWebView loads), on this
 * machine's loopback. With ret=1 and a prepay id the page redirects (meta refresh) to the pay
 * app: the Alipay intent:// URL or the weixin:// URL; with ret=0 it only shows the order, and
 * without a prepay id it shows an error, never redirecting. Robolectric's WebView loads no page,
 * so follow plays the browser: it fetches the page, reports each page start to the WebViewClient
 * and follows the redirect. Not the real service: see README, "Stand-ins".
 */
package standin;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PayPageServer {

    private static final Pattern REFRESH = Pattern.compile("http-equiv=\"refresh\" content=\"0;url=([^\"]+)\"");

    /** The page's base URL; add "alipay?..." or "wechat?...". */
    public final String url;

    private PayPageServer() throws IOException {
        int port = LocalServer.serve(0, "/h5pay/page/", request -> {
            String app = request.path.substring("/h5pay/page/".length());
            String prepayId = request.param("prepay_id");
            if (!app.equals("alipay") && !app.equals("wechat")) {
                return null;
            }
            if (prepayId == null || prepayId.isEmpty()) {
                return "<html><body>order not found</body></html>";
            }
            if (!"1".equals(request.param("ret"))) {
                return "<html><body>order " + prepayId + ": open the pay app to pay</body></html>";
            }
            String target = app.equals("alipay")
                    ? "intent://platformapi/startapp?appId=20000067&prepay_id=" + Uri.encode(prepayId)
                            + "#Intent;scheme=alipays;end"
                    : "weixin://wap/pay?prepay_id=" + Uri.encode(prepayId);
            return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + target
                    + "\"></head><body></body></html>";
        });
        url = "http://127.0.0.1:" + port + "/h5pay/page/";
    }

    public static PayPageServer start() throws IOException {
        return new PayPageServer();
    }

    /** Plays the browser for view: loads url, then each page it redirects to. */
    public static void follow(WebView view, WebViewClient client, String url) throws IOException {
        for (int hop = 0; url != null && hop < 5; hop++) {
            client.onPageStarted(view, url, null);
            if (!url.startsWith("http")) {
                return;
            }
            InputStream in = new URL(url).openStream();
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                page.write(buffer, 0, n);
            }
            in.close();
            client.onPageFinished(view, url);
            Matcher refresh = REFRESH.matcher(page.toString("UTF-8"));
            url = refresh.find() ? refresh.group(1) : null;
        }
    }
}

/*
 * Tests the two H5 pay paths. One is H5PayLauncher polling PayQueryServer for a prepay id's
 * status; the other is H5PayWebView reacting to pages served by PayPageServer. Each test builds a
 * fresh Activity and starts a flow. It then either pumps the main looper through waitFor until a
 * callback fires, or drives the loaded page with follow. Results go into an AtomicReference or a
 * list of states, so exact outcomes and counts can be asserted.
 */
package app.pay.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.PayPageServer;
import standin.PayQueryServer;

@RunWith(RobolectricTestRunner.class)
public class H5PayTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Pumps the main looper every 20 ms for up to 10 s so posted callbacks run; on timeout it
     * returns quietly, and the assertions that follow report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static WebView webViewOf(H5PayWebView payView) throws Exception {
        // Reads the private webView field by name, so renaming that field breaks these tests.
        Field field = H5PayWebView.class.getDeclaredField("webView");
        field.setAccessible(true);
        return (WebView) field.get(payView);
    }

    /** Plays the browser on the page payView loaded; returns that page's URL. */
    private static String follow(H5PayWebView payView) throws Exception {
        WebView webView = webViewOf(payView);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // Passes the view's own WebViewClient, so the page's redirects go through the handling
        // that H5PayWebView installed.
        PayPageServer.follow(webView, shadowOf(webView).getWebViewClient(), loaded);
        return loaded;
    }

    @Test
    public void paidIdReachesTheCallback() throws Exception {
        PayQueryServer server = PayQueryServer.start();
        server.markPaid("pp-2");
        AtomicReference<String> result = new AtomicReference<>();
        new H5PayLauncher().startPay(activity, server.url, "pp-2", result::set);
        waitFor(() -> result.get() != null);

        assertEquals("SUCCESS", result.get());
        // A paid id is answered on the first query, so no retry is made.
        assertEquals(1, server.queries("pp-2"));
    }

    @Test
    public void unpaidIdIsReportedAfterTheRetries() throws Exception {
        PayQueryServer server = PayQueryServer.start();
        AtomicReference<String> result = new AtomicReference<>();
        new H5PayLauncher().startPay(activity, server.url, "pp-1", result::set);
        waitFor(() -> result.get() != null);

        assertEquals("NOTPAY", result.get());
        // Four queries, the first plus its retries, all come back unpaid before NOTPAY is
        // reported.
        assertEquals(4, server.queries("pp-1"));
    }

    @Test
    public void emptyPrepayIdOnlyShowsAToastAndQueriesNothing() throws Exception {
        PayQueryServer server = PayQueryServer.start();
        AtomicReference<String> result = new AtomicReference<>();
        new H5PayLauncher().startPay(activity, server.url, "", result::set);
        // No callback is expected here, so a fixed wait stands in for waitFor before the looper is
        // drained.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("不能为空"));
        assertNull(result.get());
    }

    @Test
    public void alipayPageHandsOffToThePayApp() throws Exception {
        PayPageServer page = PayPageServer.start();
        List<String> states = new ArrayList<>();
        H5PayWebView payView = new H5PayWebView(activity, false, states::add);
        payView.loadAlipayPage(page.url + "alipay?prepay_id=pp-3&ret=0");
        String loaded = follow(payView);

        // Although it was given ret=0, the view actually loaded the URL ending in ret=1, and
        // exactly one SUCCESS state followed.
        assertTrue(loaded.endsWith("ret=1"));
        assertEquals("[" + H5PayWebView.STATE_SUCCESS + "]", states.toString());
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The hand-off is an intent with the alipays scheme whose data carries the prepay id pp-3.
        assertEquals("alipays", started.getScheme());
        assertTrue(started.getDataString().contains("pp-3"));
    }

    @Test
    public void payAppThatIsNotInstalledIsReportedAsFailOnly() throws Exception {
        // Makes startActivity fail when no installed activity resolves the intent, as when the pay
        // app is absent.
        shadowOf(activity.getApplication()).checkActivities(true);
        PayPageServer page = PayPageServer.start();
        List<String> states = new ArrayList<>();
        H5PayWebView payView = new H5PayWebView(activity, false, states::add);
        payView.loadAlipayPage(page.url + "alipay?prepay_id=pp-4&ret=0");
        follow(payView);

        // Only FAIL is recorded, with no SUCCESS before it.
        assertEquals("[" + H5PayWebView.STATE_FAIL + "]", states.toString());
    }

    @Test
    public void pageThatNeverRedirectsFailsAfterTheTimeout() throws Exception {
        PayPageServer page = PayPageServer.start();
        List<String> states = new ArrayList<>();
        H5PayWebView payView = new H5PayWebView(activity, false, states::add);
        payView.loadWeChatPage(page.url + "wechat?ret=0");
        follow(payView);
        // Straight after the page loads, no state has been reported yet.
        assertTrue(states.isEmpty());

        // Advances main-looper time by 30 s, past the view's timeout, which then records a single
        // FAIL and starts no activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("[" + H5PayWebView.STATE_FAIL + "]", states.toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

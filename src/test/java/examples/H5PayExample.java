package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import app.pay.h5.H5PayLauncher;
import app.pay.h5.H5PayWebView;
import standin.PayPageServer;
import standin.PayQueryServer;

/** Plays a game that pays through the H5 pay library (app.pay.h5). */
@RunWith(RobolectricTestRunner.class)
public class H5PayExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Hand-off: the pay page (stand-in) redirects to the pay app, whose intent is started.
        PayPageServer page = PayPageServer.start();
        H5PayWebView payView = new H5PayWebView(activity, false,
                state -> System.out.println("pay page state -> " + state));
        payView.loadAlipayPage(page.url + "alipay?prepay_id=order-1&ret=0");
        // The pay view keeps its WebView in a private field, so it is read by reflection to reach
        // its shadow.
        Field field = H5PayWebView.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView webView = (WebView) field.get(payView);
        System.out.println("WebView loads " + shadowOf(webView).getLastLoadedUrl());
        // A Robolectric WebView does not fetch pages itself. follow plays the page's responses
        // through the view's own WebViewClient, starting from the last URL it loaded.
        PayPageServer.follow(webView, shadowOf(webView).getWebViewClient(), shadowOf(webView).getLastLoadedUrl());
        System.out.println("pay app started: " + shadowOf(activity).getNextStartedActivity());

        // Pay query: the billing stand-in answers the order unpaid, so the state after the retries is NOTPAY.
        PayQueryServer billing = PayQueryServer.start();
        System.out.println("order-1 unpaid -> " + query(activity, billing.url, "order-1")
                + " after " + billing.queries("order-1") + " queries");
    }

    private static String query(Activity activity, String url, String prepayId) throws InterruptedException {
        // An AtomicReference holds the state, because the callback may run on a thread other than
        // the test's.
        AtomicReference<String> result = new AtomicReference<>();
        new H5PayLauncher().startPay(activity, url, prepayId, result::set);
        long end = System.currentTimeMillis() + 10000;
        // Stops as soon as a state is set or after 10000 ms. On timeout the method returns null,
        // and that null is printed.
        while (result.get() == null && System.currentTimeMillis() < end) {
            // Idling the main looper runs callbacks posted to it, which may include the launcher's
            // answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }
}

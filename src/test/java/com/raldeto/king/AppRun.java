package com.raldeto.king;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fennelin.androidsdk.ui.AccountCenterLayout;
import com.raldeto.util.CommonUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.PoolServer;

/**
 * The app as a person runs it: the stand-in Pool server, MainActivity started and its SDK
 * initialised, and the page's bridge object as the activity registered it with its WebView.
 */
public final class AppRun {
    public final MainActivity activity;
    public final WebView webView;
    public final YAPlatform page;

    public AppRun() throws Exception {
        PoolServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = (WebView) activity.findViewById(R.id.ya_webview);
        // The bridge is taken from the WebView's registered JavaScript interfaces, so calls reach
        // the same instance the page uses.
        page = (YAPlatform) shadowOf(webView).getJavascriptInterface("YAPlatform");
        // The constructor returns once the page has started loading, or after waitFor's 10 s.
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
    }

    ShadowWebView web() {
        return shadowOf(webView);
    }

    /** Runs the main looper (and its clock) until the condition holds; false after 10 s of waiting. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // idleFor moves the looper's clock 100 ms, so delayed posts run. The sleep gives
            // background threads real time. 200 rounds of 50 ms make the 10 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs the main looper and the background work for about this long. */
    static void runFor(long millis) throws InterruptedException {
        // Measured in real time, not on the looper's clock, which waitFor moves ahead 100 ms each
        // round.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /**
     * Waits until the SDK's loading dialog (orders, login checks) is dismissed and that dismissal has
     * run, so that no dismissal reaches the next test's main looper.
     */
    static void settle() throws Exception {
        // The private static field progressDialog is read by reflection. A null value is taken as
        // dismissed.
        java.lang.reflect.Field dialog = com.sybevio.app.sdk.framework.PoolSdkDialog.class.getDeclaredField("progressDialog");
        dialog.setAccessible(true);
        waitFor(() -> {
            try {
                return dialog.get(null) == null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        // One more idle runs whatever the dismissal posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of this type in view's tree, view itself included; null when none. */
    public static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, with children in index order.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The close button (×) of the channel screen's title bar; null when the screen shows none. */
    static View closeButton(Activity screen) {
        AccountCenterLayout layout = find(screen.getWindow().getDecorView(), AccountCenterLayout.class);
        // Depends on the layout's first child being the title bar and that bar's first child being
        // the close button.
        return layout == null ? null : ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
    }

    /** Every callJS so far, as "event data". */
    public static List<String> pageCalls() {
        List<String> calls = new ArrayList<>();
        // Only GAME_TAG lines starting with "callJS " count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CommonUtil.GAME_TAG)) {
            if (item.msg.startsWith("callJS ")) {
                calls.add(item.msg.substring("callJS ".length()));
            }
        }
        return calls;
    }

    /** The rest of the first app log line that starts with prefix, waiting for it; null when none came. */
    public static String waitForLog(String prefix) throws InterruptedException {
        return waitForLog(CommonUtil.GAME_TAG, prefix);
    }

    /** The rest of the first log line of this tag that starts with prefix, waiting for it; null when none came. */
    public static String waitForLog(String tag, String prefix) throws InterruptedException {
        String[] found = new String[1];
        // The first matching line wins even when later lines also match. found stays null if 10 s
        // pass.
        waitFor(() -> ShadowLog.getLogsForTag(tag).stream()
                .filter(item -> item.msg.startsWith(prefix)).findFirst()
                .map(item -> found[0] = item.msg.substring(prefix.length())).isPresent());
        return found[0];
    }

    /** The data of the last callJS of this event, waiting for it; null when none came. */
    static String waitForPageCall(String event, int count) throws InterruptedException {
        // The trailing space keeps an event from matching a longer event name that begins with it.
        String prefix = event + " ";
        // Waits for at least count calls, then returns the last one, which may be later than the
        // count-th.
        waitFor(() -> pageCalls().stream().filter(c -> c.startsWith(prefix)).count() >= count);
        String last = null;
        for (String call : pageCalls()) {
            if (call.startsWith(prefix)) {
                last = call.substring(prefix.length());
            }
        }
        return last;
    }
}

/*
 * Calls PoolSdkHelper, PoolProxyChannel and the SDK's page bridges directly. Results come from
 * three places: the callback lines YAPlatform logs with a code, the requests PoolServer recorded,
 * and views and intents seen through Robolectric's shadows. Bridge methods are reached by name
 * through callFromPage on a separate thread. The overlay and agreement pages are found as the
 * newest child of the activity's content view. Tests that change PoolServer's areas or order
 * checks put them back in finally.
 */
package com.raldeto.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.framework.Installation;
import com.sybevio.app.sdk.framework.PoolAgreement;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayListener;
import com.sybevio.app.sdk.framework.PoolPayOrderConfirmHandler;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.sybevio.app.sdk.framework.PoolSplashView;
import com.sybevio.app.sdk.plugin.PoolProxyPlugin;
import com.sybevio.app.sdk.plugin.type.PoolTypePlugin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.PoolServer;

/** The Pool SDK calls a game makes beyond the page's, after the app's start has initialised the SDK. */
@RunWith(RobolectricTestRunner.class)
public class PoolSdkGameCallsTest {

    @After
    public void settle() throws Exception {
        AppRun.settle();
    }

    /** The message of the first SDK callback with this code (logged by YAPlatform), waiting for it. */
    private static String callBack(int code) throws InterruptedException {
        return AppRun.waitForLog("onCallFuncResult..." + code + " ");
    }

    /** Calls a method of a bridge object as its page would, on a thread of its own. */
    private static Object callFromPage(Object bridge, String name, Object... args) throws Exception {
        Method method = null;
        // There is no break: if the name is overloaded, the last match in getMethods order is
        // used, and args must suit that one.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                method = m;
            }
        }
        // Allows a public method declared in a class that is not public to be invoked from here.
        method.setAccessible(true);
        Method call = method;
        Object[] result = new Object[1];
        // WebView calls JavascriptInterface methods on a background thread rather than the main
        // thread, so a new thread lets the bridge's own handoff be exercised. An exception in the
        // call ends only that thread, and the caller then gets null.
        Thread page = new Thread(() -> {
            try {
                result[0] = call.invoke(bridge, args);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        page.start();
        // Waits at most 5 s; a call still running by then also leaves null as the result.
        page.join(5000);
        return result[0];
    }

    private static ViewGroup content(MainActivity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /** Opens an overlay page from the game page's bridge, as the page would; returns the overlay. */
    private static ViewGroup openOverlay(AppRun app, Object game) throws Exception {
        // The overlay is appended after the existing children, so with n children before the call,
        // it is the one at index n.
        int views = content(app.activity).getChildCount();
        callFromPage(game, "openUrlOnWebView", "http://localhost:18080/game/notice");
        AppRun.waitFor(() -> content(app.activity).getChildCount() > views);
        return (ViewGroup) content(app.activity).getChildAt(views);
    }

    @Test
    public void areaListComesFromTheServerAndTheChoiceIsKeptAndPosted() throws Exception {
        AppRun app = new AppRun();
        // Answers the area list with these two keys in this order, so index 1 is south. The
        // finally restores the single default area for later tests.
        PoolServer.setAreas("north", "south");
        try {
            PoolSdkHelper.getAreaListAndMatches(app.activity);

            JSONArray list = new JSONObject(callBack(1004)).getJSONArray("list");
            assertEquals("south", list.getJSONObject(1).getString("key"));
        } finally {
            PoolServer.setAreas("default");
        }

        PoolSdkHelper.setMatchArea(app.activity, "south");
        // The choice is kept locally as JSON under area_info, with the key inside "match". It is
        // also posted to the server, keyed by the report device id.
        String kept = app.activity.getSharedPreferences("area_file", 0).getString("area_info", "");
        assertEquals("south", new JSONObject(kept).getJSONObject("match").getString("key"));
        String device = Installation.reportDeviceId(app.activity);
        assertTrue(AppRun.waitFor(() -> "south".equals(PoolServer.areaChoices.get(device))));
    }

    @Test
    public void areaListServerErrorAnswersMinus1004() throws Exception {
        AppRun app = new AppRun();
        // A non-null error makes the area request fail, and its text reaches the -1004 callback as
        // message. Passing null clears the error again.
        PoolServer.setAreaError("area service down");
        try {
            PoolSdkHelper.getAreaListAndMatches(app.activity);

            assertEquals("area service down", new JSONObject(callBack(-1004)).getString("message"));
        } finally {
            PoolServer.setAreaError(null);
        }
    }

    @Test
    public void domainAddressByCallFuncAnswersAHostThatResolves() throws Exception {
        new AppRun();
        Map<Object, Object> args = new HashMap<>();
        args.put("key", "game");

        // callFunc answers the empty string at once; the address itself arrives later through
        // callback 1111.
        assertEquals("", PoolSdkHelper.callFunc("getDomainAddress", args));
        assertEquals("localhost", callBack(1111));
    }

    @Test
    public void domainAddressForAKeyWithoutDomainsAnswers1211() throws Exception {
        new AppRun();
        Map<Object, Object> args = new HashMap<>();
        args.put("key", "chat");
        // Goes to the channel directly rather than through callFunc; key chat has no domains and
        // ends in callback 1211.
        PoolProxyChannel.getInstance().getDomainAddress(args);

        assertEquals("fail:get fail", callBack(1211));
    }

    @Test
    public void paidOrderReachesOnPaySuccessAndIsConfirmed() throws Exception {
        AppRun app = new AppRun();
        PoolPayOrderConfirmHandler.getInstance().destrory();
        PoolPayOrderConfirmHandler.getInstance(); // asked for before any order: the pay below sets it up
        // The finally resets both values to 0 for later tests.
        PoolServer.setOrderCheck(5, 1);
        try {
            // Synchronized because the listener can be called on another thread while waitFor
            // reads the list.
            List<String> paid = Collections.synchronizedList(new ArrayList<String>());
            PoolPayInfo pay = new PoolPayInfo();
            pay.setProductID("gems60");
            pay.setProductName("60 gems");
            pay.setAmount("6");
            pay.setCustom("cp-1");
            int before = PoolServer.orders.size();
            PoolSdkHelper.pay(pay, new PoolPayListener() {
                @Override
                public void onPaySuccess(String custom) {
                    paid.add(custom);
                }

                @Override
                public void onPayFailed(String custom, String err) {
                }
            });
            // Polls up to 100 times at 50 ms, 5 s in all, for the pay to reach PoolServer as a new
            // order. Its queryId is needed to mark the order paid.
            for (int i = 0; i < 100 && PoolServer.orders.size() == before; i++) {
                Thread.sleep(50);
            }
            String queryId = PoolServer.orders.get(before).getString("queryId");
            PoolServer.markPaid(queryId);

            assertTrue(AppRun.waitFor(() -> !paid.isEmpty()));
            // onPaySuccess receives a JSON array of paid orders rather than the custom string; its
            // first entry carries the paid queryId.
            assertEquals(queryId, new JSONArray(paid.get(0)).getJSONObject(0).getString("queryId"));

            // Reporting the success is expected to remove the queryId from the queryids string
            // kept in order_check_queryids.
            PoolSdkHelper.paymentSuccess(app.activity, queryId);
            assertTrue(AppRun.waitFor(() -> !app.activity.getSharedPreferences("order_check_queryids", 0)
                    .getString("queryids", "").contains(queryId)));
        } finally {
            PoolServer.setOrderCheck(0, 0);
        }
    }

    @Test
    public void chatReportCarriesEachValueInItsOwnField() throws Exception {
        AppRun app = new AppRun();
        app.activity.getSharedPreferences("SHARE_APP_TAG", 0).edit().putString("CHAT_LOG", "true").commit();
        int before = PoolServer.reports("chatdata").size();
        // Arguments map as pid r1, lv 12 (sent as a number), pn hero, type world and chat hello
        // all; 3 and 500 are not checked.
        PoolSdkHelper.reportChat("r1", "12", "hero", "3", 500, "world", "hello all");

        assertTrue(AppRun.waitFor(() -> PoolServer.reports("chatdata").size() > before));
        // Reads the entry at before, so a chatdata report from an earlier test is not taken.
        JSONObject data = PoolServer.reports("chatdata").get(before).getJSONObject("data");
        assertEquals("r1", data.getString("pid"));
        assertEquals("hero", data.getString("pn"));
        assertEquals(12, data.getInt("lv"));
        assertEquals("world", data.getString("type"));
        assertEquals("hello all", data.getString("chat"));
    }

    @Test
    public void h5BridgeOpensAndClosesTheOverlayAndLoginLoadsTheJs() throws Exception {
        AppRun app = new AppRun();
        // Registering the game WebView adds the PoolAndroidNative interface that the page calls.
        PoolSdkHelper.setH5GameWebView(app.activity, app.webView);
        Object bridge = app.web().getJavascriptInterface("PoolAndroidNative");

        assertEquals("king", new JSONObject((String) callFromPage(bridge, "getSdkInfo")).getString("gameSimpleName"));
        ViewGroup overlay = openOverlay(app, bridge);
        WebView h5 = (WebView) overlay.getChildAt(0);
        assertEquals("http://localhost:18080/game/notice", shadowOf(h5).getLastLoadedUrl());

        // Records the thread the overlay is detached on. closeWebView is called on the page's
        // thread, yet the detach is expected on the main looper's thread.
        Thread[] closedOn = new Thread[1];
        overlay.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                closedOn[0] = Thread.currentThread();
            }
        });
        callFromPage(shadowOf(h5).getJavascriptInterface("PoolAndroidWv"), "closeWebView");
        AppRun.waitFor(() -> overlay.getParent() == null);
        assertNull(overlay.getParent());
        assertSame(Looper.getMainLooper().getThread(), closedOn[0]);

        app.page.login();
        // Once the H5 WebView is set, login hands the page its script as evaluated JavaScript
        // starting with poolLoadJs.
        assertTrue(app.web().getLastEvaluatedJavascript().startsWith("javascript:poolLoadJs("));
    }

    @Test
    public void pageLinksOpenAsBrowserLinksAndOneNoAppHandlesIsOnlyLogged() throws Exception {
        AppRun app = new AppRun();
        PoolSdkHelper.setH5GameWebView(app.activity, app.webView);
        Object game = app.web().getJavascriptInterface("PoolAndroidNative");
        WebView h5 = (WebView) openOverlay(app, game).getChildAt(0);
        Object overlay = shadowOf(h5).getJavascriptInterface("PoolAndroidWv");

        callFromPage(overlay, "JsOpenThirdApp", "weixin://dl/business");
        AppRun.waitFor(() -> shadowOf(app.activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(app.activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_BROWSABLE));

        // From here on, an intent that no installed activity resolves makes startActivity throw
        // ActivityNotFoundException. Neither call below may start an activity or finish the main
        // one.
        shadowOf(app.activity.getApplication()).checkActivities(true);
        callFromPage(game, "openThirdAppFromUrl", "weixin://dl/business");
        callFromPage(overlay, "JsOpenThirdApp", "weixin://dl/business");
        // Runs any work the two calls posted to the main looper before checking that nothing
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app.activity).getNextStartedActivity());
        assertFalse(app.activity.isFinishing());
    }

    @Test
    public void channelAdapterFunctionsAreFoundByReflection() throws Exception {
        new AppRun();

        assertTrue(PoolSdkHelper.hasFunction("hasRealNameVerifyView"));
        assertEquals(Boolean.TRUE, PoolSdkHelper.callFunction("hasRealNameVerifyView", null));
    }

    @Test
    public void shareOpensTheChooserAndAnswersTheGame() throws Exception {
        AppRun app = new AppRun();
        PoolSdkHelper.openShareSDK("{\"title\":\"King\",\"content\":\"Come play\",\"url\":\"http://localhost/k\"}", 7);

        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the content and the URL joined by one space, with no title. The 7
        // passed alongside the JSON comes back through callback 1104.
        assertEquals("Come play http://localhost/k", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("7", callBack(1104));
    }

    private static Object showAgreement(AppRun app, List<PoolAgreement.AgreementState> states) {
        // The agreement page is added as the last child of the content view, with its WebView
        // first inside it; the listener adds each answered state.
        new PoolAgreement().showAgreementPage(app.activity, "http://localhost:18080/game/agreement",
                (state, msg) -> states.add(state));
        ViewGroup page = (ViewGroup) content(app.activity).getChildAt(content(app.activity).getChildCount() - 1);
        return shadowOf((WebView) page.getChildAt(0)).getJavascriptInterface("poolArgeement");
    }

    @Test
    public void agreedAgreementClosesThePageAndAnswersAgree() throws Exception {
        AppRun app = new AppRun();
        List<PoolAgreement.AgreementState> states = new ArrayList<>();
        int views = content(app.activity).getChildCount();
        Object page = showAgreement(app, states);

        callFromPage(page, "agree");
        AppRun.waitFor(() -> !states.isEmpty());
        assertEquals(Collections.singletonList(PoolAgreement.AgreementState.AGREE), states);
        // Agreeing removes the page, so the child count is back to what it was before the page was
        // shown.
        assertEquals(views, content(app.activity).getChildCount());
    }

    @Test
    public void refusedAgreementAnswersRefuseAndKeepsThePage() throws Exception {
        AppRun app = new AppRun();
        List<PoolAgreement.AgreementState> states = new ArrayList<>();
        int views = content(app.activity).getChildCount();
        Object page = showAgreement(app, states);

        callFromPage(page, "refuse");
        AppRun.waitFor(() -> !states.isEmpty());
        assertEquals(Collections.singletonList(PoolAgreement.AgreementState.REFUSE), states);
        // Refusing keeps the page, so one more child than before remains.
        assertEquals(views + 1, content(app.activity).getChildCount());
    }

    @Test
    public void splashShowsTheImageBeforeItFinishes() throws Exception {
        AppRun app = new AppRun();
        // The splash is added through the window manager rather than the content view, so its
        // views are counted there.
        ShadowWindowManagerImpl windows = Shadow.extract(app.activity.getWindowManager());
        int views = windows.getViews().size();
        boolean[] finished = new boolean[1];
        new PoolSplashView().showSplashView(app.activity, () -> finished[0] = true);

        // Advances the main looper's clock. At 1900 ms the splash is still up with its image set.
        // After 200 ms more, 2100 ms in all, it has finished and its window view is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(finished[0]);
        ViewGroup splash = (ViewGroup) windows.getViews().get(views);
        assertNotNull(((ImageView) splash.getChildAt(0)).getDrawable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(finished[0]);
        assertEquals(views, windows.getViews().size());
    }

    @Test
    public void pluginFanOutReachesTheConfiguredPlugin() throws Exception {
        new AppRun();
        // The list is read by reflection; the start is expected to have loaded exactly one plugin,
        // of class PoolTypePlugin.
        Field plugins = PoolProxyPlugin.class.getDeclaredField("mPluginObjectList");
        plugins.setAccessible(true);

        List<?> loaded = (List<?>) plugins.get(PoolProxyPlugin.getInstance());
        assertEquals(1, loaded.size());
        assertSame(PoolTypePlugin.class, loaded.get(0).getClass());
    }
}

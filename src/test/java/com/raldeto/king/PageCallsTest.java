/*
 * Drives the page's pay, submitExtraData, trackEvent, checkRealName and test-game calls, plus the
 * static YAPlatform calls. Their effects are checked in three places: lines logged under the game
 * tag, what PoolServer received as orders and named reports, and calls Starter recorded.
 * PoolServer's lists are static and earlier entries may remain, so tests that count orders read
 * the size first and compare against it.
 */
package com.raldeto.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fennelin.androidsdk.Starter;
import com.google.gson.JsonSyntaxException;
import com.raldeto.util.CommonUtil;
import com.sybevio.app.sdk.framework.PoolSdkLog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.PoolServer;

@RunWith(RobolectricTestRunner.class)
public class PageCallsTest {

    @After
    public void settle() throws Exception {
        AppRun.settle();
    }
    /**
     * Pay request template where %s is the productId, so one template serves both a real product
     * and the empty one. "ext" is expected back as the order's custom field and "amount" as
     * postAmount.
     */
    private static final String PAY = "{\"openId\":\"20002\",\"playerId\":\"r1\",\"playerName\":\"hero\","
            + "\"playerLevel\":\"5\",\"serverId\":\"s1\",\"serverName\":\"S1\",\"productId\":\"%s\","
            + "\"productName\":\"60 gems\",\"productDesc\":\"gems\",\"amount\":\"6\",\"timestamp\":\"1\","
            + "\"ext\":\"cp-ext\",\"exchange\":\"10\"}";

    /**
     * Waits for a game-tag log line equal to the whole message, not one that only contains it.
     */
    private static boolean logged(String message) throws InterruptedException {
        return AppRun.waitFor(() -> ShadowLog.getLogsForTag(CommonUtil.GAME_TAG).stream()
                .anyMatch(item -> item.msg.equals(message)));
    }

    @Test
    public void payCreatesTheOrderThenTheChannelBillingAnswersUnpaid() throws Exception {
        AppRun app = new AppRun();
        int before = PoolServer.orders.size();
        app.page.pay(String.format(PAY, "gems60"));

        assertTrue(logged("onPayResult...0 failed"));
        // Index before is the first order this test created.
        JSONObject order = PoolServer.orders.get(before);
        assertEquals("gems60", order.getString("productId"));
        assertEquals("6", order.getString("postAmount"));
        assertEquals("cp-ext", order.getString("custom"));
    }

    @Test
    public void payWithAnEmptyProductIsRefusedByTheServer() throws Exception {
        AppRun app = new AppRun();
        int before = PoolServer.orders.size();
        app.page.pay(String.format(PAY, ""));

        // The refusal shows only as this log line; the order count staying at before shows that no
        // order was stored.
        assertTrue(logged("onPayResult...0 empty product"));
        assertEquals(before, PoolServer.orders.size());
    }

    @Test
    public void payWithMalformedJsonReachesNoOrder() throws Exception {
        AppRun app = new AppRun();
        int before = PoolServer.orders.size();

        // The parse error is thrown straight out of pay. runFor then gives any later work 1.5 s,
        // so a late order would still show in the count.
        assertThrows(JsonSyntaxException.class, () -> app.page.pay("{\"amount\":"));
        AppRun.runFor(1500);
        assertEquals(before, PoolServer.orders.size());
    }

    @Test
    public void submitExtraDataSendsTheChannelLogAndThePoolReports() throws Exception {
        AppRun app = new AppRun();
        String role = "{\"submitType\":\"%s\",\"playerId\":\"r1\",\"playerName\":\"hero\",\"playerLevel\":\"%s\","
                + "\"serverId\":\"s1\",\"serverName\":\"S1\",\"createRoleTime\":1700000000,\"ext\":\"cp-ext\","
                + "\"vipLevel\":\"2\"}";
        // submitType 1 yields an "enter" report and 3 an "upgrade" report. Each carries the level
        // as a number: "5" becomes lv 5 and "6" becomes lv 6.
        app.page.submitExtraData(String.format(role, "1", "5"));
        app.page.submitExtraData(String.format(role, "3", "6"));

        assertTrue(AppRun.waitFor(() -> PoolServer.reports("upgrade").size() > 0 && PoolServer.reports("enter").size() > 0));
        JSONObject enter = PoolServer.reports("enter").get(0).getJSONObject("data");
        assertEquals("r1", enter.getString("pid"));
        assertEquals(5, enter.getInt("lv"));
        assertEquals(6, PoolServer.reports("upgrade").get(0).getJSONObject("data").getInt("lv"));
        assertTrue(Starter.calls().stream().anyMatch(c -> c.startsWith("startGameLoginLog") && c.contains("playerName=hero")));
        assertTrue(logged("onRoleDataSuccess: cp-ext"));
    }

    @Test
    public void trackEventReachesTheChannelAndThePlugins() throws Exception {
        AppRun app = new AppRun();
        // Turns on the PoolSDK log so the plugin's trackEvent line is written and can be found.
        PoolSdkLog.setIsShowLog(true);
        app.page.trackEvent("{\"eventId\":\"level_up\",\"params\":{\"level\":3}}");

        assertTrue(AppRun.waitFor(() -> ShadowLog.getLogsForTag("PoolSDK").stream()
                .anyMatch(item -> item.msg.equals("PoolProxyPlugin:trackEvent"))));
    }

    @Test
    public void checkRealNameAnswersTheBirthdateFromLogin() throws Exception {
        AppRun app = new AppRun();
        // The birthdate given here is what checkRealNameResult must return after login.
        Starter.setAccount("30003", "adult", "19850505", true);
        app.page.login();
        AppRun.waitForPageCall("loginResult", 1);

        app.page.checkRealName();

        assertEquals("19850505", AppRun.waitForPageCall("checkRealNameResult", 1));
    }

    @Test
    public void openTestGameUrlLogsOutThenLoadsTheTestGame() throws Exception {
        AppRun app = new AppRun();
        app.page.openTestGameUrl();

        assertEquals(CommonUtil.getTestGameUrl(), app.web().getLastLoadedUrl());
        assertTrue(logged("onLogout..."));
    }

    @Test
    public void reloadGameAndRemoveLoadingView() throws Exception {
        AppRun app = new AppRun();
        YAPlatform.reloadGame();
        YAPlatform.removeLoadingView();
        // Gives the reload and the hiding of the loading view time to run before they are checked.
        AppRun.runFor(1500);

        assertEquals(1, app.web().getReloadInvocations());
        assertEquals(View.GONE, app.activity.findViewById(R.id.ya_rlLoading).getVisibility());
    }

    @Test
    public void exitGameReachesTheGameExitCallbackAndReportsExit() throws Exception {
        new AppRun();
        int before = PoolServer.reports("exitsdk").size();
        YAPlatform.exitGame();

        assertTrue(logged("onGameExit..."));
        assertTrue(AppRun.waitFor(() -> PoolServer.reports("exitsdk").size() > before));
    }

    @Test
    public void printLogWritesThePagesLine() throws Exception {
        new AppRun();
        YAPlatform.printLog("hello");

        assertTrue(logged("printTSLog...hello"));
    }
}

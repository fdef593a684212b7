/*
 * Serves config.json with xz_switch_state set before AppRun is built, then checks where login and
 * pay go. In state 1 the page gets the plugin account's id, while the server's login check binds
 * the channel account. State 2 logs in and pays through GKSdkManager. A config without data leaves
 * the switch at -1 and login on the channel. Results are read from loginResult, PoolServer's login
 * checks and orders, GKSdkManager's payments and the sdk_xz_user_info preferences.
 */
package com.raldeto.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.appsdk.sdk.GKSdkManager;
import com.fennelin.androidsdk.Starter;
import com.sybevio.app.sdk.plugin.PoolConfigUtils;
import com.sybevio.app.sdk.plugin.PoolPluginHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.PoolServer;

/** The switch plugin as the app meets it: the served config.json's xz_switch_state, chosen before the start. */
@RunWith(RobolectricTestRunner.class)
public class SwitchPluginTest {

    /**
     * The SDK keeps the fetched config and the plugin for the process's life; each run here is a
     * fresh start, and later runs get the data file's config again.
     */
    @Before
    @After
    public void freshStart() throws Exception {
        // Nulling the served config, mPoolConfigParam and xzPluginObject drops what the previous
        // start kept, so the next AppRun sets them up again.
        AppRun.settle();
        PoolServer.setConfigJson(null);
        clear(PoolConfigUtils.class, "mPoolConfigParam", PoolConfigUtils.getInstance());
        clear(PoolPluginHandler.class, "xzPluginObject", PoolPluginHandler.getInstance());
    }

    /**
     * Sets the named field of owner to null through reflection. The field must be declared on type
     * itself, not on a superclass, or getDeclaredField throws NoSuchFieldException.
     */
    private static void clear(Class<?> type, String name, Object owner) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, null);
    }

    private static void serveSwitchState(int state) throws Exception {
        // The path is relative to the working directory, so the tests must run from the directory
        // that holds stubs.
        JSONObject config = new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs/standin/config.json")), StandardCharsets.UTF_8));
        // The state is written as a string into data.clientConfig, so 2 becomes "2".
        config.getJSONObject("data").getJSONObject("clientConfig").put("xz_switch_state", String.valueOf(state));
        PoolServer.setConfigJson(config.toString());
    }

    private static JSONObject lastLoginCheck() {
        return PoolServer.logins.get(PoolServer.logins.size() - 1);
    }

    private static String boundOpenId(AppRun app) {
        // The open id the SDK kept for the last login, or the empty string if none was kept.
        return app.activity.getSharedPreferences("sdk_xz_user_info", Context.MODE_PRIVATE)
                .getString("lastLoginOpenId", "");
    }

    @Test
    public void state1BindsTheChannelLoginThroughThePluginSdk() throws Exception {
        serveSwitchState(1);
        // The channel account 30001 and the plugin account gk30001 differ, so each can be told
        // apart in the answers.
        Starter.setAccount("30001", "player30001", "19900101", true);
        GKSdkManager.setAccount("gk30001");
        AppRun app = new AppRun();
        app.page.login();

        JSONObject token = new JSONObject(AppRun.waitForPageCall("loginResult", 1));
        assertTrue(token.getBoolean("suc"));
        assertEquals("gk30001", token.getString("userID"));
        JSONObject bindInfo = lastLoginCheck().getJSONObject("bindInfo");
        assertEquals("30001", bindInfo.getString("bindOpenId"));
        assertEquals("gk", bindInfo.getString("bindSdkSimpleName"));
        // In state 1 the kept open id is the channel's 30001; after an account change in state 2
        // it is the plugin's id.
        assertEquals("30001", boundOpenId(app));
    }

    @Test
    public void state2LogsInAndPaysThroughThePluginSdk() throws Exception {
        serveSwitchState(2);
        GKSdkManager.setAccount("gk30002");
        AppRun app = new AppRun();
        int checksBefore = PoolServer.logins.size();
        app.page.login();

        JSONObject token = new JSONObject(AppRun.waitForPageCall("loginResult", 1));
        assertEquals("gk30002", token.getString("userID"));
        assertEquals(checksBefore + 1, PoolServer.logins.size());

        app.page.pay(new JSONObject().put("playerId", "r7").put("playerName", "Knight").put("serverId", "s1")
                .put("serverName", "One").put("productId", "gem60").put("productName", "Gems")
                .put("amount", "6.5").put("ext", "x1").toString());
        assertTrue(AppRun.waitFor(() -> GKSdkManager.payments.stream().anyMatch(p -> p.contains("|r7|"))));
        String queryId = PoolServer.orders.get(PoolServer.orders.size() - 1).getString("queryId");
        // Each payment entry is queryId, role id, amount and product joined by '|'. The amount 6.5
        // sent by the page is recorded as 65.
        assertTrue(GKSdkManager.payments.contains(queryId + "|r7|65|gem60"));
    }

    @Test
    public void accountChangeInThePluginSdkLogsOutAndLogsInTheNewAccount() throws Exception {
        serveSwitchState(2);
        GKSdkManager.setAccount("gk30003");
        AppRun app = new AppRun();
        app.page.login();
        AppRun.waitForPageCall("loginResult", 1);

        GKSdkManager.setAccount("gk30004");
        // The plugin SDK's account change is expected to produce a second loginResult with the new
        // account, and the kept open id follows it.
        GKSdkManager.changeAccount();

        JSONObject token = new JSONObject(AppRun.waitForPageCall("loginResult", 2));
        assertEquals("gk30004", token.getString("userID"));
        assertEquals("gk30004", boundOpenId(app));
    }

    @Test
    public void initFailureLeavesTheChannelPath() throws Exception {
        // A config of only code 0 carries no data, so the switch state stays -1 and login answers
        // the channel account 30005.
        PoolServer.setConfigJson("{\"code\":0}");
        Starter.setAccount("30005", "player30005", "19900101", true);
        AppRun app = new AppRun();
        assertEquals(-1, PoolPluginHandler.getInstance().getXzSwitchState());
        app.page.login();

        JSONObject token = new JSONObject(AppRun.waitForPageCall("loginResult", 1));
        assertEquals("30005", token.getString("userID"));
    }
}

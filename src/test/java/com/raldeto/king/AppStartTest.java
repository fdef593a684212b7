/*
 * Checks the app's start and login through AppRun, which each test builds fresh. Constructing
 * AppRun initialises the SDK and loads the game page. Calls on its page bridge answer back through
 * page callbacks, which AppRun.waitForPageCall returns as strings. Account and token settings go
 * through Starter before the page asks to log in.
 */
package com.raldeto.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fennelin.androidsdk.Starter;
import com.raldeto.util.CommonUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Runs after every test, so whatever AppRun.settle winds down happens between one test's
     * AppRun and the next.
     */
    @After
    public void settle() throws Exception {
        AppRun.settle();
    }

    @Test
    public void startInitialisesTheSdkThenLoadsTheGamePage() throws Exception {
        AppRun app = new AppRun();

        // The start is checked by two effects: the WebView's last URL is the configured gameUrl,
        // and the init result with code 11 was logged under the game tag.
        assertEquals(CommonUtil.getValueByKey("gameUrl"), app.web().getLastLoadedUrl());
        boolean initReported = ShadowLog.getLogsForTag(CommonUtil.GAME_TAG).stream()
                .anyMatch(item -> item.msg.equals("code:11 onInitResult:初始化成功"));
        assertTrue(initReported);
    }

    @Test
    public void initDataAnswersTheChannelKeyAndDeviceId() throws Exception {
        AppRun app = new AppRun();
        app.page.initData();

        // The second argument picks which call of that name to wait for, counting from 1.
        JSONObject data = new JSONObject(AppRun.waitForPageCall("initData", 1));
        assertEquals("king_custom", data.getString("channelKey"));
        assertEquals(YAPlatform.getDeviceId(), data.getString("deviceId"));
    }

    @Test
    public void loginAnswersTheTokenAndDeviceId() throws Exception {
        AppRun app = new AppRun();
        Starter.setAccount("20002", "tester", "19900101", true);
        app.page.login();

        JSONObject token = new JSONObject(AppRun.waitForPageCall("loginResult", 1));
        assertTrue(token.getBoolean("suc"));
        assertEquals("20002", token.getString("userID"));
        assertTrue(Starter.isIssuedToken("20002", token.getString("token")));
        assertEquals(YAPlatform.getDeviceId(), token.getString("extraData"));
    }

    @Test
    public void refusedTokenReachesThePageAsAFailedLogin() throws Exception {
        AppRun app = new AppRun();
        // A lifetime of zero makes the issued token be refused. The finally puts the default back
        // even if login throws, so later tests get normal tokens.
        Starter.setTokenLifetimeMillis(0);
        try {
            app.page.login();
        } finally {
            Starter.setTokenLifetimeMillis(Starter.DEFAULT_TOKEN_LIFETIME);
        }

        JSONObject token = new JSONObject(AppRun.waitForPageCall("loginResult", 1));
        assertFalse(token.getBoolean("suc"));
        assertFalse(token.has("token"));
        assertTrue(token.getString("msg").contains("token refused"));
    }

    @Test
    public void logoutStartsANewLogin() throws Exception {
        AppRun app = new AppRun();
        app.page.login();
        String first = new JSONObject(AppRun.waitForPageCall("loginResult", 1)).getString("token");

        app.page.logout();

        // 2 waits for the second loginResult, the one from the logout's new login; the first
        // answered the login above.
        JSONObject second = new JSONObject(AppRun.waitForPageCall("loginResult", 2));
        assertNotNull(second.optString("token", null));
        assertTrue(second.getBoolean("suc"));
        assertFalse(first.equals(second.getString("token")));
    }
}

/*
 * Checks that switchLogin and showRealNameVerify open the SDK's account-centre activity.
 * openedScreen takes the intent the main activity started, checks its target and builds that
 * activity under Robolectric. The test can then inspect the activity's WebView or close it.
 */
package com.raldeto.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.fennelin.androidsdk.Starter;
import com.fennelin.androidsdk.net.RequestConfig;
import com.fennelin.androidsdk.ui.ESAccountCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChannelScreensTest {

    @After
    public void settle() throws Exception {
        AppRun.settle();
    }

    /**
     * The one-element array lets the lambda keep the intent it polled. getNextStartedActivity
     * removes the intent from the queue, so each started screen is seen once. setup runs create,
     * start and resume on the built activity.
     */
    private static ActivityController<ESAccountCenterActivity> openedScreen(AppRun app) throws Exception {
        Intent[] started = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (started[0] = shadowOf(app.activity).getNextStartedActivity()) != null));
        assertEquals(ESAccountCenterActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(ESAccountCenterActivity.class, started[0]).setup();
    }

    @Test
    public void switchLoginOpensTheUserCentreWithItsPage() throws Exception {
        AppRun app = new AppRun();
        app.page.login();
        AppRun.waitForPageCall("loginResult", 1);

        app.page.switchLogin();

        ESAccountCenterActivity screen = openedScreen(app).get();
        WebView page = AppRun.find(screen.getWindow().getDecorView(), WebView.class);
        assertEquals(RequestConfig.requestUrl, shadowOf(page).getLastLoadedUrl());
        assertTrue(RequestConfig.requestUrl.contains("/channel/userCenter"));
    }

    @Test
    public void showRealNameVerifyEndsInTheBirthdateTheCertificationGave() throws Exception {
        AppRun app = new AppRun();
        // The account is registered with its last flag false for the login and true just before
        // the screen opens. So the birthdate is expected to come from the certification step, not
        // from the login.
        Starter.setAccount("40004", "minor", "20050607", false);
        app.page.login();
        AppRun.waitForPageCall("loginResult", 1);
        Starter.setAccount("40004", "minor", "20050607", true);

        app.page.showRealNameVerify();
        ActivityController<ESAccountCenterActivity> screen = openedScreen(app);
        // The close button is found in the built screen; the test then waits until the activity
        // reports it is finishing before ending its lifecycle.
        AppRun.closeButton(screen.get()).performClick();
        assertTrue(AppRun.waitFor(() -> screen.get().isFinishing()));
        screen.pause().stop().destroy();

        assertEquals("20050607", AppRun.waitForPageCall("realNameVerifyResult", 1));
    }
}

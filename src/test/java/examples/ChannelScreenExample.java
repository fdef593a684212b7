/*
 * Drives the channel SDK from a bare Robolectric activity. It signs in an uncertified account with
 * a callback that prints the birthdate and any certification result, then opens the user centre
 * and the certification screen. Each screen is an ESAccountCenterActivity started by intent from
 * the game. screenStartedBy takes that intent from the game's shadow, builds and sets up the
 * activity, and prints which page its WebView loaded. The account is switched to certified while
 * the certification screen is still open, before that screen is paused, stopped and destroyed.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fennelin.androidsdk.Starter;
import com.fennelin.androidsdk.callback.ESdkCallback;
import com.fennelin.androidsdk.ui.ESAccountCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Plays a game on the channel SDK: signs in uncertified, opens the user centre, then certifies. */
@RunWith(RobolectricTestRunner.class)
public class ChannelScreenExample {

    /**
     * Depth-first search of the view tree for the first WebView, returning null when there is
     * none. The loop re-checks instanceof ViewGroup, so a plain View skips it.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ActivityController<ESAccountCenterActivity> screenStartedBy(Activity game) {
        // getNextStartedActivity takes the next recorded start from the game. So each show call
        // must be followed by exactly one screenStartedBy, in the same order.
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<ESAccountCenterActivity> screen = Robolectric.buildActivity(ESAccountCenterActivity.class, intent).setup();
        // Prints the intent's "page" extra next to the last URL the screen's WebView was asked to
        // load.
        System.out.println(intent.getStringExtra("page") + " loads -> "
                + shadowOf(webView(screen.get().getWindow().getDecorView())).getLastLoadedUrl());
        return screen;
    }

    @Test
    public void run() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Arguments are account id, name, birthdate, and certified set to false for this first
        // sign-in.
        Starter.setAccount("30001", "player30001", "20010915", false);
        Starter.getInstance().login(game, new ESdkCallback() {
            public void onLogin(Map<String, String> loginResult) {
                System.out.println("onLogin -> birthdate " + loginResult.get("userBirthdate"));
            }

            public void onLogout() {
            }

            public void onRegister(Map<String, String> registerResult) {
            }

            public void onUserCert(Map<String, String> certResult) {
                System.out.println("onUserCert -> " + certResult);
            }

            public void onUserInfo(Map<String, String> userInfo) {
            }
        });
        Starter.getInstance().showUserCenter();
        // Takes the user centre through its whole lifecycle down to destroy before the
        // certification screen is requested.
        screenStartedBy(game).pause().stop().destroy();

        Starter.getInstance().showUserCertView();
        ActivityController<ESAccountCenterActivity> cert = screenStartedBy(game);
        // The same account, re-marked certified (last argument true) while the certification
        // screen is still live. onUserCert prints whatever result the SDK then delivers.
        Starter.setAccount("30001", "player30001", "20010915", true);
        cert.pause().stop().destroy();
    }
}

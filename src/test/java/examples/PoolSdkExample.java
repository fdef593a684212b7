package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.raldeto.king.AppRun;
import com.raldeto.king.R;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayListener;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.sybevio.app.sdk.framework.PoolSdkLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import standin.PoolServer;

/** Plays a game that calls the Pool SDK beyond the page's calls, once the app's start has initialised it. */
@RunWith(RobolectricTestRunner.class)
public class PoolSdkExample {

    @Test
    public void run() throws Exception {
        Activity game = new AppRun().activity;
        // Blocks until the init result is logged, so the later calls run on an initialised SDK.
        System.out.println("init -> " + answer("code:11 onInitResult:"));

        PoolSdkHelper.getAreaListAndMatches(game);
        System.out.println("area list -> " + answer("onCallFuncResult...1004 "));
        PoolSdkHelper.setMatchArea(game, "default");
        // The chosen area is read back from the area_file preferences under area_info. It prints
        // empty when nothing was saved.
        System.out.println("chosen area kept -> " + game.getSharedPreferences("area_file", 0).getString("area_info", ""));

        // callFunc takes its parameters as a map, and "key" selects which domain entry is asked
        // for.
        Map<Object, Object> key = new HashMap<>();
        key.put("key", "game");
        PoolSdkHelper.callFunc("getDomainAddress", key);
        System.out.println("domain for game -> " + answer("onCallFuncResult...1111 "));
        System.out.println("config: c1=" + PoolSdkHelper.getChannelParameter1() + " custom=" + PoolSdkHelper.getCustomValue()
                + " userType=" + PoolSdkHelper.getUserType() + " channel=" + PoolSdkHelper.getGameChannelId()
                + " domain_api=" + PoolSdkHelper.getDomainListByKey("api"));
        System.out.println("hasFunction(hasRealNameVerifyView) -> " + PoolSdkHelper.hasFunction("hasRealNameVerifyView"));
        System.out.println("hasExitDialog " + PoolSdkHelper.hasExitDialog() + ", hasSwitchAccount "
                + PoolSdkHelper.hasSwitchAccount() + ", hasChannelCenter " + PoolSdkHelper.hasChannelCenter());

        game.getSharedPreferences("SHARE_APP_TAG", 0).edit().putString("CHAT_LOG", "true").commit();
        PoolSdkHelper.reportChat("r1", "12", "hero", "3", 500, "world", "hello all");
        AppRun.waitFor(() -> !PoolServer.reports("chatdata").isEmpty());
        System.out.println("chat report -> " + PoolServer.reports("chatdata").get(0));

        // The share's title, content and url are passed as JSON text. The printed line shows the
        // activity that was started, plus the answer logged under the 1104 prefix.
        PoolSdkHelper.openShareSDK("{\"title\":\"King\",\"content\":\"Come play\",\"url\":\"http://localhost/k\"}", 7);
        System.out.println("share -> " + shadowOf(game).getNextStartedActivity() + ", answer " + answer("onCallFuncResult...1104 "));

        WebView webView = (WebView) game.findViewById(R.id.ya_webview);
        PoolSdkHelper.setH5GameWebView(game, webView);
        // setH5GameWebView registers a JavaScript interface named PoolAndroidNative. getSdkInfo is
        // then invoked by reflection, the way page script would call it.
        Object bridge = shadowOf(webView).getJavascriptInterface("PoolAndroidNative");
        Method getSdkInfo = bridge.getClass().getMethod("getSdkInfo");
        // setAccessible lets the call through even when the bridge's class is not public.
        getSdkInfo.setAccessible(true);
        System.out.println("H5 getSdkInfo -> " + getSdkInfo.invoke(bridge));

        // Delivery check: the order asks for checks; the stand-in answers each unpaid order state 1.
        PoolSdkLog.setIsShowLog(true);
        PoolServer.setOrderCheck(5, 1);
        PoolPayInfo pay = new PoolPayInfo();
        pay.setProductID("gems60");
        pay.setProductName("60 gems");
        pay.setAmount("6");
        // A one-element array, because the anonymous listener cannot assign a local variable.
        String[] paid = new String[1];
        PoolSdkHelper.pay(pay, new PoolPayListener() {
            @Override
            public void onPaySuccess(String custom) {
                paid[0] = custom;
            }

            @Override
            public void onPayFailed(String custom, String err) {
                System.out.println("channel billing -> failed " + err);
            }
        });
        // Waits for the log line, tagged PoolSDK, that holds the order check's answer.
        String answer = AppRun.waitForLog("PoolSDK", "orderResult:");
        // the handler saves the ids still to check only after it logs the answer
        AppRun.waitFor(() -> game.getSharedPreferences("order_check_queryids", 0).getString("queryids", "").isEmpty());
        System.out.println("order check -> " + answer + ", onPaySuccess " + paid[0] + "; ids left to check: "
                + game.getSharedPreferences("order_check_queryids", 0).getString("queryids", ""));
        PoolServer.setOrderCheck(0, 0);

        PoolSdkHelper.exitGame(() -> System.out.println("exitGame -> onExitGame"));
        AppRun.waitFor(() -> !PoolServer.reports("exitsdk").isEmpty());
        System.out.println("reports received: " + actions());
    }

    /**
     * Joins each report's action name in arrival order, separated by spaces.
     */
    private static String actions() {
        StringBuilder all = new StringBuilder();
        // Holds the lock of PoolServer.reports while iterating, so additions made under that lock
        // cannot interleave with forEach.
        synchronized (PoolServer.reports) {
            PoolServer.reports.forEach(report -> all.append(report.optString("action")).append(' '));
        }
        // The trailing space is trimmed. With no reports the result is an empty string.
        return all.toString().trim();
    }

    /** What the game was told (YAPlatform logs each SDK answer), waiting for it. */
    private static String answer(String prefix) throws InterruptedException {
        return AppRun.waitForLog(prefix);
    }
}

package examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.appsdk.sdk.GKSdkManager;
import com.raldeto.king.MainActivity;
import com.raldeto.king.R;
import com.raldeto.king.YAPlatform;
import com.raldeto.util.CommonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.PoolServer;

/** Plays the game with the switch plugin: the state (-Dxz.state, 2 unless set) is served before the start. */
@RunWith(RobolectricTestRunner.class)
public class SwitchPluginExample {

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static List<String> pageCalls() {
        return ShadowLog.getLogsForTag(CommonUtil.GAME_TAG).stream().filter(item -> item.msg.startsWith("callJS "))
                .map(item -> item.msg.substring("callJS ".length())).collect(Collectors.toList());
    }

    /** Runs the app until the page has had one more call, and prints it. */
    private static void printNextPageCall() throws InterruptedException {
        int before = pageCalls().size();
        idleUntil(() -> pageCalls().size() > before);
        pageCalls().stream().skip(before).forEach(call -> System.out.println("page <- " + call));
    }

    @Test
    public void run() throws Exception {
        JSONObject config = new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs/standin/config.json")), StandardCharsets.UTF_8));
        config.getJSONObject("data").getJSONObject("clientConfig").put("xz_switch_state", System.getProperty("xz.state", "2"));
        PoolServer.setConfigJson(config.toString());
        PoolServer.start();
        GKSdkManager.setAccount("gk70001");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.ya_webview);
        YAPlatform page = (YAPlatform) shadowOf(webView).getJavascriptInterface("YAPlatform");
        idleUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);

        page.login();
        printNextPageCall();
        page.pay(new JSONObject().put("playerId", "r1").put("playerName", "Knight").put("serverId", "s1")
                .put("serverName", "One").put("productId", "gem60").put("productName", "Gems")
                .put("amount", "6.5").put("ext", "order-1").toString());
        idleUntil(() -> !GKSdkManager.payments.isEmpty());
        System.out.println("plugin SDK pay (order|role|money|product) <- " + GKSdkManager.payments);

        GKSdkManager.setAccount("gk70002");
        GKSdkManager.changeAccount();
        printNextPageCall();
    }
}

package examples;

import com.appsdk.sdk.GKSdkManager;
import com.raldeto.king.AppRun;
import com.raldeto.king.YAPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.PoolServer;

/** Plays the game with the switch plugin: the state (-Dxz.state, 2 unless set) is served before the start. */
@RunWith(RobolectricTestRunner.class)
public class SwitchPluginExample {

    /** Runs the app until the page has had one more call, and prints it. */
    private static void printNextPageCall() throws InterruptedException {
        // The count is taken before waiting, so only calls past that index are printed.
        int before = AppRun.pageCalls().size();
        AppRun.waitFor(() -> AppRun.pageCalls().size() > before);
        AppRun.pageCalls().stream().skip(before).forEach(call -> System.out.println("page <- " + call));
    }

    @Test
    public void run() throws Exception {
        JSONObject config = new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs/standin/config.json")), StandardCharsets.UTF_8));
        // The state is stored as a string, taken from -Dxz.state or "2" by default, and must be in
        // place before AppRun's start reads the config.
        config.getJSONObject("data").getJSONObject("clientConfig").put("xz_switch_state", System.getProperty("xz.state", "2"));
        PoolServer.setConfigJson(config.toString());
        GKSdkManager.setAccount("gk70001");

        YAPlatform page = new AppRun().page;

        page.login();
        printNextPageCall();
        page.pay(new JSONObject().put("playerId", "r1").put("playerName", "Knight").put("serverId", "s1")
                .put("serverName", "One").put("productId", "gem60").put("productName", "Gems")
                .put("amount", "6.5").put("ext", "order-1").toString());
        AppRun.waitFor(() -> !GKSdkManager.payments.isEmpty());
        System.out.println("plugin SDK pay (order|role|money|product) <- " + GKSdkManager.payments);

        // changeAccount only dispatches CHANGE_ACCOUNT_ACTION_CODE to the last listener. The new
        // id is set first, so any sign-in that follows issues a token for gk70002.
        GKSdkManager.setAccount("gk70002");
        GKSdkManager.changeAccount();
        printNextPageCall();
    }
}

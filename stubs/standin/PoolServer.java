/*
 * Stand-in for the Pool server the Pool SDK talks to (poolsdk.xml points its URLs here, at
 * localhost:18080). It is not the real service; it answers from what it is sent:
 * - /logincheck/<game>/<sdk>/<ver>?data=  accepts a token that the channel stand-in (Starter) or the
 *   switch plugin's SDK stand-in issued to that open id, refuses any other;
 * - /statistic  keeps each report (action and data) so a run can show them; /last_channel answers
 *   that no earlier channel is known;
 * - /payorder/<game>/<sdk>/<ver>?data=  creates the order from the request (refuses one without a
 *   product);
 * - /static/config/<game>/<sdk>/<ver>/config.json  serves stubs/standin/config.json, or what a run
 *   set with setConfigJson;
 * - /game/  the game pages.
 * See README, "Stand-ins".
 */
package standin;

import com.appsdk.sdk.GKSdkManager;
import com.fennelin.androidsdk.Starter;

import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class PoolServer {
    public static final int PORT = 18080;
    /** Each report received: {"action": ..., "data": {...}}. */
    public static final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Each order created, as sent back to the SDK. */
    public static final List<JSONObject> orders = Collections.synchronizedList(new ArrayList<JSONObject>());

    private static final AtomicInteger orderCount = new AtomicInteger();
    private static volatile String configJson;

    private PoolServer() {
    }

    /** Starts the stand-in on localhost:18080 (once). */
    public static synchronized void start() throws IOException {
        LocalServer.serve(PORT, "/logincheck/", PoolServer::loginCheck);
        LocalServer.serve(PORT, "/statistic", PoolServer::report);
        LocalServer.serve(PORT, "/last_channel", request -> "");
        LocalServer.serve(PORT, "/payorder/", PoolServer::createOrder);
        LocalServer.serve(PORT, "/static/config/", request -> configJson != null ? configJson
                : new String(Files.readAllBytes(Paths.get("stubs/standin/config.json")), StandardCharsets.UTF_8));
        LocalServer.serve(PORT, "/game/", request -> "<html><body>" + request.path + "</body></html>");
    }

    /** The config.json the server hands out from now on; null for the data file. */
    public static void setConfigJson(String json) {
        configJson = json;
    }

    /** The reports received with this action. */
    public static List<JSONObject> reports(String action) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        synchronized (reports) {
            for (JSONObject report : reports) {
                if (action.equals(report.optString("action"))) {
                    found.add(report);
                }
            }
        }
        return found;
    }

    private static String loginCheck(LocalServer.Request request) throws Exception {
        JSONObject data = new JSONObject(request.param("data"));
        String openId = data.optString("openId");
        String token = data.optString("token");
        JSONObject reply = new JSONObject();
        if (!Starter.isIssuedToken(openId, token) && !GKSdkManager.isIssuedToken(openId, token)) {
            return reply.put("code", 0).put("message", "token refused for " + openId).toString();
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        JSONObject user = new JSONObject()
                .put("openId", openId)
                .put("userName", openId)
                .put("timestamp", timestamp)
                .put("serverSign", md5(openId + "|" + token + "|" + timestamp));
        return reply.put("code", 1).put("data", user).put("message", "ok").toString();
    }

    private static String report(LocalServer.Request request) throws Exception {
        String data = request.param("data");
        reports.add(new JSONObject()
                .put("action", request.param("action"))
                .put("data", data == null ? new JSONObject() : new JSONObject(data)));
        return new JSONObject().put("code", 1).toString();
    }

    private static String createOrder(LocalServer.Request request) throws Exception {
        JSONObject sent = new JSONObject(request.param("data"));
        if (sent.optString("productId").isEmpty()) {
            return new JSONObject().put("code", 0).put("message", "empty product").toString();
        }
        JSONObject order = new JSONObject()
                .put("queryId", "Q" + System.currentTimeMillis() + "_" + orderCount.incrementAndGet())
                .put("serverId", sent.optString("serverId"))
                .put("playerId", sent.optString("playerId"))
                .put("postTime", String.valueOf(System.currentTimeMillis() / 1000))
                .put("postAmount", sent.optString("postAmount"))
                .put("productId", sent.optString("productId"))
                .put("currency", "CNY")
                .put("custom", sent.optString("custom"))
                .put("other", "")
                .put("products", new JSONObject());
        orders.add(order);
        return new JSONObject().put("code", 1).put("data", order).toString();
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}

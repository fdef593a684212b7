/*
 * Stand-in for the Pool server the Pool SDK talks to (poolsdk.xml points its URLs here, at
 * localhost:18080). It is not the real service; it answers from what it is sent:
 * - /logincheck/<game>/<sdk>/<ver>?data=  accepts a token that the channel stand-in (Starter) or the
 *   switch plugin's SDK stand-in issued to that open id, refuses any other; keeps what each check
 *   sent (logins);
 * - /statistic  keeps each report (action and data) so a run can show them; /last_channel answers
 *   that no earlier channel is known;
 * - /payorder/<game>/<sdk>/<ver>?data=  creates the order from the request (refuses one without a
 *   product);
 * - /static/config/<game>/<sdk>/<ver>/config.json  serves stubs/standin/config.json, or what a run
 *   set with setConfigJson;
 * - /game/  the game pages;
 * - /event/<game>/<sdk>/<ver>  GET: the areas (setAreas), or code 0 with the message set by
 *   setAreaError; POST mobile_key, key: keeps that device's chosen area (areaChoices);
 * - /domain/<key>  the host names for that key: the host the request came to (this machine);
 * - /ordercheck  {"queryIds"|"confirmIds": "a,b"}: each order's state, 1 (unpaid) unless a test's own
 *   call to markPaid set it paid (0, or 2 once confirmed); orders carry a danjiConfig pointing here
 *   while a run has asked for it with setOrderCheck.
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
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PoolServer {
    public static final int PORT = 18080;
    /** Each report received: {"action": ..., "data": {...}}. */
    public static final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Each login check received: the data the SDK sent (openId, token, bindInfo, ...). */
    public static final List<JSONObject> logins = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Each order created, as sent back to the SDK. */
    public static final List<JSONObject> orders = Collections.synchronizedList(new ArrayList<JSONObject>());

    private static final AtomicInteger orderCount = new AtomicInteger();
    private static volatile String configJson;
    private static volatile List<String> areas = Collections.singletonList("default");
    private static volatile String areaError;
    /** Each device's chosen area: mobile_key to key. */
    public static final Map<String, String> areaChoices = new ConcurrentHashMap<String, String>();
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();
    private static final Set<String> confirmed = ConcurrentHashMap.newKeySet();
    private static volatile JSONObject orderCheck;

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
        LocalServer.serve(PORT, "/event/", PoolServer::area);
        LocalServer.serve(PORT, "/domain/", request -> new org.json.JSONArray()
                .put(request.headers.get("host").replaceFirst(":\\d+$", "")).toString());
        LocalServer.serve(PORT, "/ordercheck", PoolServer::orderCheck);
    }

    /** The config.json the server hands out from now on; null for the data file. */
    public static void setConfigJson(String json) {
        configJson = json;
    }

    /** The area keys the area list answers from now on. */
    public static void setAreas(String... keys) {
        areas = java.util.Arrays.asList(keys);
    }

    /** Non-null: the area list answers code 0 with this message; null: the areas again. */
    public static void setAreaError(String message) {
        areaError = message;
    }

    /** Only a test's own call marks an order paid. */
    public static void markPaid(String queryId) {
        paid.add(queryId);
    }

    /** interCount > 0: orders from now on ask for delivery checks (interCount polls, interValTime s apart); 0: no more. */
    public static void setOrderCheck(int interCount, int interValTime) throws Exception {
        orderCheck = interCount <= 0 ? null : new JSONObject().put("cpServer", 1)
                .put("url", "http://localhost:" + PORT + "/ordercheck")
                .put("interCount", interCount).put("interValTime", interValTime);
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
        logins.add(data);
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
        if (orderCheck != null) {
            order.put("danjiConfig", orderCheck);
        }
        orders.add(order);
        return new JSONObject().put("code", 1).put("data", order).toString();
    }

    private static String area(LocalServer.Request request) throws Exception {
        if ("POST".equals(request.method)) {
            areaChoices.put(request.param("mobile_key"), request.param("key"));
            return new JSONObject().put("code", 1).toString();
        }
        if (areaError != null) {
            return new JSONObject().put("code", 0).put("data", new JSONObject().put("message", areaError)).toString();
        }
        org.json.JSONArray list = new org.json.JSONArray();
        for (String key : areas) {
            list.put(new JSONObject().put("key", key).put("utc", request.param("utc")));
        }
        return new JSONObject().put("code", 1).put("data", new JSONObject().put("list", list)).toString();
    }

    private static String orderCheck(LocalServer.Request request) throws Exception {
        JSONObject sent = new JSONObject(request.body);
        boolean confirm = sent.has("confirmIds");
        JSONObject states = new JSONObject();
        for (String id : sent.optString(confirm ? "confirmIds" : "queryIds").split(",")) {
            if (confirm && paid.contains(id)) {
                confirmed.add(id);
            }
            int state = !paid.contains(id) ? 1 : confirmed.contains(id) ? 2 : 0;
            states.put(id, new JSONObject().put("queryId", id).put("state", state));
        }
        return states.toString();
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}

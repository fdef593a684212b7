/*
 * Stand-in for the ad-attribution service that the event-tracking library (com.iqiyi.qilin.trans)
 * talks to, on this machine's loopback: the outside service is not rebuilt. It decodes what each
 * request carries (the "e" value, as the library's JsonUtils encodes it), refuses apps (tokens) the
 * run did not register, answers the cloud config, event uploads, ping-backs and log uploads from
 * the request, and records every request for the run to look at. See README, "Stand-ins".
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class TrackingServer {

    /** One request as the service read it. */
    public static final class Received {
        /** "conf", "upload", "ping" or "log". */
        public final String kind;
        public final String path;
        /** The app's token ("sid"), "" where the request names none. */
        public final String sid;
        /** The decoded "e" value (conf: k=v&..., upload: JSON), the ping's JSON, or the log text. */
        public final String content;

        Received(String kind, String path, String sid, String content) {
            this.kind = kind;
            this.path = path;
            this.sid = sid;
            this.content = content;
        }

        /** name's value in the content (a JSON object's key, or a k=v pair); null when absent. */
        public String value(String name) {
            if (content.startsWith("{")) {
                try {
                    JSONObject json = new JSONObject(content);
                    return json.has(name) ? json.getString(name) : null;
                } catch (Exception e) {
                    return null;
                }
            }
            for (String pair : content.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return pair.substring(eq + 1);
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return kind + " " + path + " sid=" + sid + " " + content;
        }
    }

    private static final String PREFIX = "/trans";
    private static final Set<String> apps = ConcurrentHashMap.newKeySet();
    private static final List<Received> received = new ArrayList<>();
    private static int port = 0;

    private TrackingServer() {
    }

    /**
     * Starts the service (once; later calls reuse it) for the apps with these tokens, forgetting
     * earlier apps and requests. Returns its base URL, under which it answers /conf, /upload...,
     * /ping and /log.
     */
    public static synchronized String start(String... tokens) throws IOException {
        apps.clear();
        apps.addAll(Arrays.asList(tokens));
        synchronized (received) {
            received.clear();
        }
        port = LocalServer.serve(port, PREFIX, TrackingServer::handle);
        return base();
    }

    /** Takes the first recorded request of this kind, waiting up to timeoutMs; null if none came. */
    public static Received next(String kind, long timeoutMs) throws InterruptedException {
        // counted in waits, not clock readings: a test may hold the clock still
        synchronized (received) {
            for (long waited = 0; ; waited += 50) {
                for (Iterator<Received> it = received.iterator(); it.hasNext(); ) {
                    Received r = it.next();
                    if (r.kind.equals(kind)) {
                        it.remove();
                        return r;
                    }
                }
                if (waited >= timeoutMs) {
                    return null;
                }
                received.wait(50);
            }
        }
    }

    private static String base() {
        return "http://127.0.0.1:" + port + PREFIX;
    }

    private static String handle(LocalServer.Request request) throws Exception {
        String rest = request.path.substring(PREFIX.length());
        String kind = rest.replaceFirst("^/([^/]*).*$", "$1");
        switch (kind) {
            case "conf":
                return conf(request);
            case "upload":
                return upload(request);
            case "ping":
                return ping(request);
            case "log":
                return log(request);
            default:
                return null;
        }
    }

    /** GET ?sid=TOKEN&rid=...&e=...: "e" is keyed by the token's last 20 characters. */
    private static String conf(LocalServer.Request request) throws Exception {
        String sid = registered(request.param("sid"));
        String asked = decode(request.param("e"), sid.substring(sid.length() - 20));
        Received r = record("conf", request.path, sid, asked);
        String channel = r.value("cid") == null ? "default" : r.value("cid");
        JSONObject urls = new JSONObject();
        urls.put("cc", base() + "/conf");
        urls.put("ul", base() + "/upload/" + channel);
        urls.put("lu", base() + "/log");
        JSONObject answer = new JSONObject();
        answer.put("c", 0);
        answer.put("m", "success");
        answer.put("u", urls);
        // pass-through values the service wants back: on the next config request, in each
        // ping-back, and in each upload
        answer.put("cpc", "rid=" + r.value("rid"));
        answer.put("cpp", "devid=" + r.value("devid"));
        answer.put("edp", "pn=" + r.value("pn"));
        return answer.toString();
    }

    /** POST sid=TOKEN&rid=RID&...&e=...: "e" is keyed by the request id's last 20 characters. */
    private static String upload(LocalServer.Request request) throws Exception {
        String sid = registered(request.param("sid"));
        String rid = request.param("rid");
        String event = decode(request.param("e"), rid.substring(rid.length() - 20));
        Received r = record("upload", request.path, sid, event);
        JSONObject answer = new JSONObject();
        answer.put("status", "200");
        answer.put("message", "received " + r.value("e"));
        // the accepted request's id, for the app to send back with its next upload
        answer.put("sdp", rid);
        return answer.toString();
    }

    /** POST body: the URL-encoded JSON ping-back. */
    private static String ping(LocalServer.Request request) throws Exception {
        JSONObject ping = new JSONObject(URLDecoder.decode(request.body, "UTF-8"));
        JSONArray trans = ping.getJSONArray("trans");
        record("ping", request.path, registered(trans.getJSONObject(0).optString("sid")), ping.toString());
        return "{\"status\":\"200\"}";
    }

    /** POST ?sid=TOKEN: the log text. */
    private static String log(LocalServer.Request request) throws Exception {
        String sid = registered(request.param("sid"));
        record("log", request.path, sid, request.body);
        int lines = request.body.isEmpty() ? 0 : request.body.split("\n").length;
        return "{\"status\":\"200\",\"lines\":" + lines + "}";
    }

    private static String registered(String sid) {
        if (sid == null || !apps.contains(sid)) {
            throw new IllegalArgumentException("refused: unknown sid " + sid);
        }
        return sid;
    }

    private static Received record(String kind, String path, String sid, String content) {
        Received r = new Received(kind, path, sid == null ? "" : sid, content);
        synchronized (received) {
            received.add(r);
            received.notifyAll();
        }
        return r;
    }

    /** The counterpart of the library's "e" encoding: URL-safe Base64 of IV + AES/CBC text. */
    private static String decode(String e, String key) throws Exception {
        byte[] data = Base64.getUrlDecoder().decode(e);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"),
                new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
    }
}

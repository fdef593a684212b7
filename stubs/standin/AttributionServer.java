/*
 * Stand-in for the ad-attribution (event reporting) server that app.sdk's OaidCore posts events
 * to, on this machine's loopback: it reads each posted event, refuses one without app id or event
 * name, and records the rest for the run to look at. Not the real service: see README, "Stand-ins".
 */
package standin;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AttributionServer {

    private final List<JSONObject> events = new CopyOnWriteArrayList<>();

    /** The URL events are posted to. */
    public final String url;

    private AttributionServer() throws IOException {
        int port = LocalServer.serve(0, "/attribution/", request -> {
            if (!"POST".equals(request.method) || !request.path.equals("/attribution/event")) {
                return null;
            }
            JSONObject event = new JSONObject(request.body);
            if (event.optString("app_id").isEmpty() || event.optString("event").isEmpty()) {
                return "{\"code\":1,\"msg\":\"app_id and event are required\"}";
            }
            events.add(event);
            return "{\"code\":0,\"msg\":\"ok\"}";
        });
        url = "http://127.0.0.1:" + port + "/attribution/event";
    }

    public static AttributionServer start() throws IOException {
        return new AttributionServer();
    }

    /** The events accepted so far, oldest first. */
    public List<JSONObject> received() {
        return events;
    }
}

package com.iqiyi.qilin.trans;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iqiyi.qilin.trans.log.Constants;
import com.iqiyi.qilin.trans.log.TransConfig;

import org.json.JSONObject;

import java.util.function.BooleanSupplier;

import standin.TrackingServer;

/** What the tracking tests share: the host's settings pointed at the stand-in service, and waits. */
public final class TransTestHost {

    public static final String TOKEN = "host-token-0123456789abcdef";
    public static final String APP_ID = "app-42";

    private TransTestHost() {
    }

    /** Starts the stand-in for TOKEN and returns the host's settings pointed at it. */
    public static TransConfig settings() throws Exception {
        return settings(TOKEN);
    }

    public static TransConfig settings(String registeredToken) throws Exception {
        String base = TrackingServer.start(registeredToken);
        Constants.defaultUrl = base + "/conf";
        Constants.DEFAULT_UPLOAD_DOMAIN = base + "/upload";
        TransConfig config = new TransConfig();
        config.setToken(TOKEN);
        config.setSessionId(APP_ID);
        config.setChannel("ch7");
        config.setServerUrl(base + "/ping");
        config.setDomain(null);
        config.setSdkEnabled(true);
        config.setBatchSize(0);
        config.setRetryCount(0);
        return config;
    }

    /** The next upload of this event, skipping others. */
    public static TrackingServer.Received upload(String event) throws Exception {
        TrackingServer.Received r;
        do {
            r = TrackingServer.next("upload", 5000);
            assertNotNull("no upload of " + event, r);
        } while (!event.equals(r.value("e")));
        return r;
    }

    /** The record of the next ping-back on the cloud config, skipping others. */
    public static JSONObject confPing() throws Exception {
        return ping("cc", null);
    }

    /** The record of the next ping-back on an upload of this event, skipping others. */
    public static JSONObject eventPing(String event) throws Exception {
        return ping("ev", event);
    }

    private static JSONObject ping(String type, String event) throws Exception {
        while (true) {
            TrackingServer.Received r = TrackingServer.next("ping", 5000);
            assertNotNull("no " + type + " ping-back", r);
            JSONObject record = new JSONObject(r.content).getJSONArray("trans").getJSONObject(0);
            if (type.equals(record.getJSONArray("t").getString(0)) && (event == null || event.equals(record.optString("ev")))) {
                return record;
            }
        }
    }

    /** Polls (idling the main looper) until the condition holds, for at most 5 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}

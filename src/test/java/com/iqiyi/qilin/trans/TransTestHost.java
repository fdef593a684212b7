package com.iqiyi.qilin.trans;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.iqiyi.qilin.trans.log.Constants;
import com.iqiyi.qilin.trans.log.TransConfig;

import org.json.JSONObject;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.TrackingServer;

/** What the tracking tests share: the host's settings pointed at the stand-in service, and waits. */
public final class TransTestHost {

    public static final String APP_ID = "app-42";

    private static int tests;
    /** Each test's own token, so that what an earlier test left in flight is told apart. */
    public static String token;

    private TransTestHost() {
    }

    /** Starts the stand-in, with the app's token registered or not, and returns the host's settings. */
    public static TransConfig settings(boolean registered) throws Exception {
        // The counter keeps each test's token distinct: the third call ends in -3. ping skips
        // records that carry an earlier token.
        token = "host-token-0123456789abcdef-" + (++tests);
        // Unregistered, the server is told a token other than the one the SDK sends.
        String base = TrackingServer.start(registered ? token : "no-such-app-token-0123456789");
        // These are process-wide fields, so each call repoints them at the server it just started.
        Constants.defaultUrl = base + "/conf";
        Constants.DEFAULT_UPLOAD_DOMAIN = base + "/upload";
        TransConfig config = new TransConfig();
        config.setToken(token);
        config.setSessionId(APP_ID);
        config.setChannel("ch7");
        config.setServerUrl(base + "/ping");
        config.setDomain(null);
        config.setSdkEnabled(true);
        // Tests that rely on log uploads or on retries set their own values after this call.
        config.setUploadThresholdSec(-1);
        config.setRetryCount(0);
        return config;
    }

    /** The next upload of this event, skipping others. */
    public static TrackingServer.Received upload(String event) throws Exception {
        TrackingServer.Received r;
        // Uploads of other events, including ones left over from earlier tests, are read and
        // dropped. Each wait is at most 5000 ms.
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
            // Only the first record of the body's trans array is looked at.
            JSONObject record = new JSONObject(r.content).getJSONArray("trans").getJSONObject(0);
            // A record is taken only when it carries this test's token and the given type. A null
            // event matches any event.
            if (token.equals(record.optString("sid")) && type.equals(record.getJSONArray("t").getString(0))
                    && (event == null || event.equals(record.optString("ev")))) {
                return record;
            }
        }
    }

    /**
     * Waits until the SDK's requests in flight have ended, so none of them lands in the next
     * test (the SDK's state is process-wide).
     */
    public static void settle() throws InterruptedException {
        // Only work on AsyncTask's shared pool is waited for. The result of await is ignored, so a
        // request still running after 5 s stays in flight.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        await(() -> pool.getActiveCount() == 0);
    }

    /** Polls (idling the main looper) until the condition holds, for at most 5 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of a 20 ms sleep make about 5 s, plus the time spent idling.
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

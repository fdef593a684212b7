/*
 * Sends app events, each tagged with the device id, to a reporting server, and looks up that id
 * from a fixed chain of id sources. init validates the config and turns reporting on, and stop and
 * restart switch reporting off and on without dropping the config. report checks state, the event
 * and the report address, then builds the JSON body on the caller's thread. On the single worker
 * thread it adds the id from getOaid and posts the body. getOaid asks the sources in list order
 * and returns the first non-empty answer.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.id.IdProvider;
import app.id.LocalIdProvider;
import app.id.OpenIdsSource;
import app.id.StoredIdProvider;
import app.id.SupportedIdProvider;
import app.id.ZuiIdProvider;
import app.log.SdkLog;
import app.sdk.SdkConfig;
import app.sdk.event.Event;
import app.util.ThreadHelper;

/**
 * The SDK's core: holds the config, sends events to the reporting server and asks the id sources
 * for the device id. The server's address is a setting (system property app.sdk.report.url).
 */
public final class OaidCore {

    /**
     * This property is read on every report call, so setting it later affects later events. While
     * it is unset or empty, every event is dropped.
     */
    public static final String REPORT_URL_PROPERTY = "app.sdk.report.url";

    /**
     * getInstance creates the instance lazily with double-checked locking. prepare replaces it
     * outright, so a caller still holding the old instance keeps the old config.
     */
    private static volatile OaidCore instance;

    // Asked in this order; the first id wins.
    private final List<IdProvider> idProviders = Arrays.asList(new OpenIdsSource(), new ZuiIdProvider(),
            new LocalIdProvider(), new SupportedIdProvider(), new StoredIdProvider());

    /**
     * Stays null until init. report and getOaid each copy it once into a local, so one call works
     * with one config throughout.
     */
    private volatile SdkConfig config;

    /**
     * report sends only while this is true. stop clears it but leaves config set, so restart can
     * resume without a new init.
     */
    private volatile boolean running = false;

    /**
     * Sets up a new core, with fresh id sources.
     */
    public static void prepare() {
        // The fresh instance has no config, so report drops events and getOaid returns null until
        // init runs on it.
        instance = new OaidCore();
        SdkLog.log("core prepared");
    }

    public static OaidCore getInstance() {
        if (instance == null) {
            synchronized (OaidCore.class) {
                if (instance == null) {
                    instance = new OaidCore();
                }
            }
        }
        return instance;
    }

    /**
     * An incomplete config is refused: validate throws IllegalArgumentException.
     */
    public void init(SdkConfig sdkConfig) {
        // validate runs before any assignment, so a refused config leaves the previous config and
        // running state unchanged.
        sdkConfig.validate();
        config = sdkConfig;
        running = true;
        SdkLog.log("init: app " + sdkConfig.getAppId() + ", channel " + sdkConfig.getChannel());
    }

    public void restart() {
        // restart can only resume after a successful init. Before that it logs and leaves running
        // false.
        if (config == null) {
            SdkLog.log("restart before init ignored");
            return;
        }
        running = true;
        SdkLog.log("restarted");
    }

    public void stop() {
        running = false;
        SdkLog.log("stopped");
    }

    public void report(long time, Event event) {
        final SdkConfig current = config;
        if (current == null || !running) {
            SdkLog.log("not running, event dropped");
            return;
        }
        if (event == null || !event.isValid()) {
            SdkLog.log("invalid event dropped: " + (event == null ? null : event.getEventName()));
            return;
        }
        // This line sets the order of checks: state first, then event validity, then the address.
        // Each failed check logs and returns without throwing.
        final String reportUrl = System.getProperty(REPORT_URL_PROPERTY);
        if (TextUtils.isEmpty(reportUrl)) {
            SdkLog.log("no report url set, event dropped: " + event.getEventName());
            return;
        }
        // Everything except the id is captured here, at report time. The id is looked up later on
        // the worker, because getOaid may block.
        final JSONObject body = new JSONObject();
        try {
            body.put("time", time);
            body.put("app_id", current.getAppId());
            body.put("app_name", current.getAppName());
            body.put("channel", current.getChannel());
            body.put("event", event.getEventName());
            body.put("type", event.getEventType());
            body.put("category", event.getCategory());
            JSONObject params = new JSONObject();
            for (Map.Entry<String, String> param : event.getParams().entrySet()) {
                params.put(param.getKey(), param.getValue());
            }
            body.put("params", params);
        } catch (JSONException e) {
            SdkLog.log("event not encoded: " + e);
            return;
        }
        // The worker is one thread, so reports are sent one at a time, in the order report queued
        // them.
        ThreadHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    String oaid = getOaid();
                    // A missing id is sent as an empty string, so the body always carries the oaid
                    // key.
                    body.put("oaid", oaid == null ? "" : oaid);
                    // The logged value is the HTTP status code. Only an IOException or
                    // JSONException goes to the failure log.
                    SdkLog.log("report " + body.getString("event") + ": " + post(reportUrl, body.toString()));
                } catch (IOException | JSONException e) {
                    SdkLog.log("report failed: " + e);
                }
            }
        });
    }

    /**
     * Returns the response status. Connect and read each time out after 10 s, and disconnect runs
     * even when the write throws.
     */
    private static int post(String reportUrl, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(reportUrl).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Asks the id sources in turn; null when none answers or before init. Blocks: not for the main
     * thread.
     */
    public synchronized String getOaid() {
        // The method is synchronized, so concurrent callers wait for one another while a slow
        // source answers.
        SdkConfig current = config;
        Context context = current == null ? null : current.getApplication();
        if (context == null) {
            return null;
        }
        // Example: if the first source returns "" and the second returns an id, that id is
        // returned and the remaining three are never asked.
        for (IdProvider provider : idProviders) {
            String id = provider.getId(context);
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        return null;
    }
}

package com.iqiyi.qilin.trans.upload;

import android.app.Application;
import android.content.Context;

import com.iqiyi.qilin.trans.device.DeviceInfo;
import com.iqiyi.qilin.trans.log.Logger;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.network.PingBuilder;
import com.iqiyi.qilin.trans.pingback.config.PingBackConfig;
import com.iqiyi.qilin.trans.prefs.ConfigStore;
import com.iqiyi.qilin.trans.upload2.TransUploader;
import com.iqiyi.qilin.trans.usage.ActivityUsageTracker;

import org.json.JSONObject;

/**
 * The SDK's entry for the host app: start it once from the host's start, then report events.
 */
public class EventReporter {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile EventReporter instance;

    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the SDK with the settings the host has put in config (build the TransConfig before
     * this call: constructing one clears the session id). Gives the SDK its context, loads what
     * the last launch stored, looks up the OAID, sets the ping-back body, fetches the cloud
     * config, tracks the host's activities from this foreground period on, and reports
     * "active_app" until one upload of it has succeeded.
     */
    public void start(Application application, TransConfig config) {
        Context context = application.getApplicationContext();
        TransConfig.appContext = context;
        ConfigStore.getInstance().setAppContext(context);
        // Each start gets a new session id before the settings load and the requests that follow.
        ConfigStore.getInstance().generateSessionId();
        TransConfig.loadSettings();
        DeviceInfo.initOaid(ConfigStore.getInstance().getOaid(), context);
        config.setPingBackBody(PingBuilder.build(context).toString());

        CloudConfRequester.getInstance().requestCloudConf(context, new PingBackConfig());

        ActivityUsageTracker tracker = new ActivityUsageTracker();
        application.registerActivityLifecycleCallbacks(tracker);
        tracker.setUploadEnabled(true);
        // Lifecycle callbacks cover only activities started after registration, so the current
        // foreground period is opened here by hand.
        tracker.onEnterForeground();

        // Any stored value but "1", including none, reports active_app again on this start.
        if (!"1".equals(ConfigStore.getInstance().getActivateApp())) {
            report("active_app", new JSONObject(), true);
        }
        Logger.debug("trans sdk started");
    }

    /**
     * Uploads one event with its parameters; instant marks it as sent at once ("1") rather than
     * batched ("0").
     */
    public void report(String event, JSONObject params, boolean instant) {
        TransUploader.getInstance().upload(event, params, instant);
    }
}

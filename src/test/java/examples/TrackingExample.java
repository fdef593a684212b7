package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.iqiyi.qilin.trans.TransParam;
import com.iqiyi.qilin.trans.device.DeviceInfo;
import com.iqiyi.qilin.trans.log.Constants;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.prefs.ConfigStore;
import com.iqiyi.qilin.trans.upload.EventReporter;
import com.iqiyi.qilin.trans.upload.TransLogger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import standin.TrackingServer;

/** Plays a host app using the event-tracking library against the stand-in tracking service. */
@RunWith(RobolectricTestRunner.class)
public class TrackingExample {

    private static final String TOKEN = "king-token-0123456789abcdef";

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String service = TrackingServer.start(TOKEN);
        // Set before start, so the library's id lookup already sees it.
        MdidSdkHelper.setOaid("5c1f07e2-93ab-4d1e-8f60-2b7a9c4e1d35"); // what this device's id service answers

        // the host's settings, then its start
        Constants.defaultUrl = service + "/conf";
        Constants.DEFAULT_UPLOAD_DOMAIN = service + "/upload";
        TransConfig config = new TransConfig();
        config.setToken(TOKEN);
        config.setSessionId("king-app");
        config.setChannel("ch7");
        config.setServerUrl(service + "/ping");
        config.setSdkEnabled(true);
        config.setRetryCount(1); // report a foreground period from 1 s on
        config.setUploadThresholdSec(1); // upload the log after 1 s in the foreground
        EventReporter.getInstance().start(app, config);
        TransLogger.getInstance().setLogLevel(TransParam.LogLevel.LOG_DEBUG, true, "", false);
        // Each kind is waited for up to 5000 ms, in the order given.
        show("conf", "ping");
        System.out.println("OAID -> " + DeviceInfo.getOaid());
        show("upload", "ping");

        // the game reports an event
        EventReporter.getInstance().report("level_clear", new JSONObject().put("stage", "3"), true);
        show("upload", "ping");

        // the player plays for a while, then switches to another app
        onTop(app, true);
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // 1100 ms is more than the 1 s thresholds set above, so this foreground period is reported
        // and the log is uploaded.
        Thread.sleep(1100);
        // The process is marked as in the background before the activity stops.
        onTop(app, false);
        game.pause().stop();
        show("upload", "log", "ping");
        // Up to 100 rounds of 20 ms, about 2 s, for the file name to be stored.
        for (int i = 0; i < 100 && ConfigStore.getInstance().getLogFileName().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle(); // the upload's answer arrives on the main thread
            Thread.sleep(20);
        }
        System.out.println("log file name after the upload -> " + ConfigStore.getInstance().getLogFileName());
    }

    /** Prints the next request of each kind the service received. */
    private static void show(String... kinds) throws InterruptedException {
        for (String kind : kinds) {
            System.out.println("service got -> " + TrackingServer.next(kind, 5000));
        }
    }

    /**
     * Replaces the process list with a single entry for this package, in the foreground or cached.
     */
    private static void onTop(Application app, boolean ours) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ours ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }
}

/*
 * Tests tracking driven by the activity lifecycle: foreground time, hot starts and log-file
 * upload. onTop fakes the process importance that ActivityManager reports. useFor shows a plain
 * activity, sleeps for real time, marks the app as backgrounded, then pauses and stops the
 * activity. The tests read the duration, start_app and log uploads from the tracking server, and
 * after each test they wait for the SDK's background requests to end.
 */
package com.iqiyi.qilin.trans.usage;

import static com.iqiyi.qilin.trans.TransTestHost.await;
import static com.iqiyi.qilin.trans.TransTestHost.settings;
import static com.iqiyi.qilin.trans.TransTestHost.settle;
import static com.iqiyi.qilin.trans.TransTestHost.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.iqiyi.qilin.trans.TransParam;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.prefs.ConfigStore;
import com.iqiyi.qilin.trans.upload.EventReporter;
import com.iqiyi.qilin.trans.upload.TransLogger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import standin.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityUsageTrackerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void settleRequests() throws Exception {
        settle();
    }

    /** Puts this app's process in the foreground, or behind another app. */
    private void onTop(boolean ours) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ours ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The process list holds only this app's process, so its importance is the only foreground
        // signal the tracker can read.
        shadowOf(manager).setProcesses(Collections.singletonList(process));
    }

    /** Host activity shown, then left for another app after the given foreground time (ms). */
    private ActivityController<Activity> useFor(long foregroundMs) throws InterruptedException {
        onTop(true);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // The sleep uses real time because the reported duration is compared with wall-clock
        // milliseconds. Importance switches to cached before pause and stop, so the app already
        // looks backgrounded when the activity stops.
        Thread.sleep(foregroundMs);
        onTop(false);
        activity.pause().stop();
        return activity;
    }

    @Test
    public void foregroundTimeIsReportedAndAHotStartToo() throws Exception {
        TransConfig config = settings(true);
        // Allows one retry instead of the zero that settings sets.
        config.setRetryCount(1);
        EventReporter.getInstance().start(app, config);

        ActivityController<Activity> activity = useFor(1100);
        TrackingServer.Received duration;
        do { // a timer left from an earlier start reports its own period as interval_time
            duration = upload("duration");
        } while (!duration.value("u_interval_time").equals(duration.value("u_total_time")));
        // The reported foreground time must cover at least the 1100 ms slept.
        assertTrue(Long.parseLong(duration.value("u_interval_time")) >= 1100);

        ActivityUsageTracker.setLastUploadTime(0); // a hot start earlier in this process would hold it back
        // start_app uploads stamped before this moment come from earlier starts and are skipped by
        // the loop below.
        long back = System.currentTimeMillis();
        onTop(true);
        activity.restart();
        TrackingServer.Received hotStart;
        do {
            hotStart = upload("start_app");
        } while (Long.parseLong(hotStart.value("ts")) < back);
        // cold_start "0" marks the restart as a hot start.
        assertEquals("0", hotStart.value("u_cold_start"));
    }

    @Test
    public void logFileIsUploadedAndRotated() throws Exception {
        TransConfig config = settings(true);
        // A 1 s threshold is below the 1100 ms of use, so leaving the app should upload the log
        // file.
        config.setUploadThresholdSec(1);
        EventReporter.getInstance().start(app, config);
        TransLogger.getInstance().setLogLevel(TransParam.LogLevel.LOG_DEBUG, true, "", false);
        assertTrue(await(() -> !ConfigStore.getInstance().getCloudConf().isEmpty()));

        useFor(1100);
        TrackingServer.Received log = TrackingServer.next("log", 5000);
        assertTrue(log.content.contains(" D "));
        // After the upload the log is rotated: the kept name becomes qllog plus 14 digits plus
        // .log.
        assertTrue(await(() -> ConfigStore.getInstance().getLogFileName().matches("qllog\\d{14}\\.log")));
    }

    @Test
    public void logIsKeptUntilTheUploadThresholdIsReached() throws Exception {
        TransConfig config = settings(true);
        // A 3600 s threshold is far above the 1100 ms of use, so no log upload is expected within
        // 500 ms, and no rotated file name is stored.
        config.setUploadThresholdSec(3600);
        EventReporter.getInstance().start(app, config);
        TransLogger.getInstance().setLogLevel(TransParam.LogLevel.LOG_DEBUG, true, "", false);
        assertTrue(await(() -> !ConfigStore.getInstance().getCloudConf().isEmpty()));

        useFor(1100);

        assertNull(TrackingServer.next("log", 500));
        assertEquals("", ConfigStore.getInstance().getLogFileName());
    }
}

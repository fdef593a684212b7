/*
 * Tracks how long the app stays in foreground through activity lifecycle callbacks and reports
 * start and duration events through EventReporter. Entering foreground from background reports a
 * hot start, at most once per 30 seconds, and starts a UsageTimer that sends periodic duration
 * events. Entering background stops that timer and adds the foreground span to the running totals,
 * and may send a final duration event and start a log upload. Intervals come from the encrypted
 * cloud configuration, overridden by positive TransConfig values; the foreground flag, total time
 * and last upload time are static and shared by every instance.
 */
package com.iqiyi.qilin.trans.usage;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;

import com.iqiyi.qilin.trans.network.crypto.CloudCrypto;
import com.iqiyi.qilin.trans.network.task.LogUploadTask;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.log.Logger;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.prefs.ConfigStore;
import com.iqiyi.qilin.trans.upload.EventReporter;

import org.json.JSONObject;

public class ActivityUsageTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * 启动时时间戳，以此来统计单次使用多久
     */
    private long foregroundStartTime = 0;
    /**
     * Foreground milliseconds not yet sent as a background duration event; reset to 0 only after
     * that event is reported.
     */
    private long sessionTime = 0;
    /**
     * Foreground milliseconds counted toward the log upload threshold; package-visible so
     * LogUploadCallback can reset it after a successful upload.
     */
    long accumulatedTime = 0;

    private UsageTimer timer = null;

    /**
     * true表示位于后台，false表示位于前台
     */
    private static boolean inBackground = false;

    private static long intervalTime;
    private static long totalTime;

    private static long lastUploadTime = 0;
    private static boolean uploadEnabled = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Because inBackground starts false, the first started activity does not reach
        // onEnterForeground through this path.
        if (TransUtils.isOtherAppOnTop(activity)) {
            return;
        }
        if (inBackground) {
            onEnterForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    /**
     * Returns the cloud hbi value converted from seconds to milliseconds, or -1 when the
     * configuration is empty, lacks the key, or fails to decrypt or parse.
     */
    private static int getHeartbeatIntervalMs() {
        try {
            String cloudConf = ConfigStore.getInstance().getCloudConf();
            if (TransUtils.isNotEmptyString(cloudConf)) {
                String plainConf = CloudCrypto.decrypt(
                        cloudConf, TransConfig.getSessionId()
                );
                JSONObject cloudObj = new JSONObject(plainConf);
                if (cloudObj.has("hbi")) {
                    return cloudObj.getInt("hbi") * 1000;
                }
            }
        } catch (Exception ex) {
            Logger.error("get shared preference url error");
        }

        return -1;
    }

    private static int getBackgroundIntervalMs() {
        try {
            String cloudConf = ConfigStore.getInstance().getCloudConf();
            if (TransUtils.isNotEmptyString(cloudConf)) {
                String plainConf = CloudCrypto.decrypt(
                        cloudConf, TransConfig.getSessionId()
                );
                JSONObject cloudObj = new JSONObject(plainConf);
                if (cloudObj.has("mbi")) {
                    return cloudObj.getInt("mbi") * 1000;
                }
            }
        } catch (Exception ex) {
            Logger.error("get shared preference url error");
        }

        return -1;
    }

    public void onEnterForeground() {
        long startTime = System.currentTimeMillis();
        Logger.debug("app enter Foreground isEnterBackground = " + inBackground + ", uploadLastTime = " + lastUploadTime + ", curTime = " + startTime);
        if (inBackground) {
            // A lastUploadTime of 0 means no hot start has been reported yet; lastUploadTime moves
            // forward only when the report call returns without throwing.
            if ((startTime - lastUploadTime >= 30000) || lastUploadTime == 0) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("cold_start", "0");
                    EventReporter.getInstance().report("start_app", jsonObject, false);
                    lastUploadTime = startTime;
                } catch (Exception e) {
                    Logger.error("report hot start error with parse json object");
                }
            }
        }

        // 启动timer定时上传使用时长
        int timerIntervalMs = 180000;
        // The default is 180000 ms, replaced by cloud hbi when positive and then by TransConfig
        // seconds when positive: hbi 60 with no TransConfig value gives a 60000 ms period.
        if (getHeartbeatIntervalMs() > 0) {
            timerIntervalMs = getHeartbeatIntervalMs();
        }

        if (TransConfig.getTimerIntervalSec() > 0) {
            timerIntervalMs = TransConfig.getTimerIntervalSec() * 1000;
        }

        foregroundStartTime = System.currentTimeMillis();
        // The new timer starts from the current totalTime, so its reported total continues across
        // foreground spans; the previous timer was only flagged stopped when the app went to
        // background.
        timer = new UsageTimer(timerIntervalMs, foregroundStartTime, totalTime);
        timer.start();

        inBackground = false;
        Logger.debug("App enter foreground");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Goes on only when TransUtils reports another app on top, and the inBackground check
        // makes repeated stops count the span just once.
        if (!TransUtils.isOtherAppOnTop(activity)) {
            return;
        }

        if (inBackground) {
            return;
        } else {
            inBackground = true;
        }

        if (sessionTime == 0) {
            sessionTime = System.currentTimeMillis() - foregroundStartTime;
        } else {
            sessionTime += System.currentTimeMillis() - foregroundStartTime;
        }
        totalTime += System.currentTimeMillis() - foregroundStartTime;
        if (timer != null) {
            timer.setStopped(true);
        }
        Logger.debug("App enter background");

        try {
            JSONObject jsonObject = new JSONObject();
            if (timer != null) {
                // Time since the timer's last report: with totalTime 200000 and a last timer total
                // of 180000, interval_time is 20000, after which the timer's elapsedTime is
                // cleared.
                intervalTime = totalTime - timer.getElapsedTime();
            } else {
                intervalTime = totalTime;
            }
            jsonObject.put("interval_time", String.valueOf(intervalTime));
            jsonObject.put("total_time", String.valueOf((int) totalTime));
            if (timer != null) {
                timer.setElapsedTime(0);
            }
            // The default is 30 s, replaced by cloud mbi when positive; a positive TransConfig
            // retry count then overrides both, in seconds.
            int uploadIntervalSec = 30;
            if (getBackgroundIntervalMs() > 0) {
                uploadIntervalSec = getBackgroundIntervalMs() / 1000;
            }

            // uploadIntervalMS表示用户在后台的时长上传间隔，单位为毫秒
            long uploadIntervalMS = uploadIntervalSec * 1000;
            if (TransConfig.getRetryCount() > 0) {
                uploadIntervalMS = TransConfig.getRetryCount() * 1000;
            }
            // With a 60000 ms interval and 45000 ms of session time, no event is sent, and
            // sessionTime keeps growing until a later stop reaches the interval.
            if (sessionTime >= uploadIntervalMS) {
                EventReporter.getInstance().report("duration", jsonObject, false);
                sessionTime = 0;
            }

            if (accumulatedTime == 0) {
                accumulatedTime = System.currentTimeMillis() - foregroundStartTime;
            } else {
                accumulatedTime += System.currentTimeMillis() - foregroundStartTime;
            }
            // The cloud uli value is read only when mbi is positive; in that case a missing uli,
            // like a read error, leaves -1.
            int uploadLimitSec = 60;
            // cloud data use
            // uli --- default value is 60
            try {
                if (getBackgroundIntervalMs() > 0) {
                    uploadLimitSec = -1;
                    // 读取共享配置文件中的uli值
                    String cloudConf = ConfigStore.getInstance().getCloudConf();
                    if (TransUtils.isNotEmptyString(cloudConf)) {
                        String plainConf = CloudCrypto.decrypt(
                                cloudConf, TransConfig.getSessionId()
                        );
                        JSONObject cloudObj = new JSONObject(plainConf);
                        if (cloudObj.has("uli")) {
                            uploadLimitSec = cloudObj.getInt("uli");
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error("get shared preference min interval error");
                uploadLimitSec = -1;
            }

            // uploadThresholdSec表示日志上传阈值，单位为秒
            int uploadThresholdSec;

            // A positive TransConfig threshold wins, otherwise uploadLimitSec is used; with -1 the
            // check below compares against -1000 ms, which any non-negative accumulatedTime meets.
            if (TransConfig.getUploadThresholdSec() > 0) {
                uploadThresholdSec = TransConfig.getUploadThresholdSec();
            } else {
                uploadThresholdSec = uploadLimitSec;
            }

            // Uploads only after setUploadEnabled(true); LogUploadCallback clears accumulatedTime
            // on success, while a failed upload leaves it growing.
            if (uploadEnabled && accumulatedTime >= uploadThresholdSec * 1000) {
                new LogUploadTask(new LogUploadCallback(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            Logger.error("count use app time with json parsing error");
        }
    }

    public static void setLastUploadTime(long lastUploadTime) {
        ActivityUsageTracker.lastUploadTime = lastUploadTime;
    }

    public static boolean getInBackground() {
        return inBackground;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void setUploadEnabled(boolean uploadEnabled) {
        ActivityUsageTracker.uploadEnabled = uploadEnabled;
    }
}

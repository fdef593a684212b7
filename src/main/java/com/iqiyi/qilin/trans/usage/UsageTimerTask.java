/*
 * Runs on the timer's scheduler thread; once stopped is set, the next tick shuts the executor down
 * instead of reporting. Otherwise it sets elapsedTime to the time since start plus initialTotal,
 * so 200000 ms after start with 120000 carried in gives 320000, and reports it with the configured
 * interval.
 */
package com.iqiyi.qilin.trans.usage;

import com.iqiyi.qilin.trans.log.Logger;
import com.iqiyi.qilin.trans.upload.EventReporter;

import org.json.JSONObject;

class UsageTimerTask implements Runnable {
    final UsageTimer timer;

    @Override
    public void run() {
        if (timer.stopped) {
            timer.executor.shutdown();
        } else {
            try {
                timer.elapsedTime = System.currentTimeMillis() - timer.startTime + timer.initialTotal;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("interval_time", String.valueOf(timer.intervalMs));
                jsonObject.put("total_time", String.valueOf((int) timer.elapsedTime));

                EventReporter.getInstance().report("duration", jsonObject, false);
            } catch (Exception e) {
                Logger.error("count use app time with json parsing error");
            }
        }
    }

    UsageTimerTask(UsageTimer timer) {
        this.timer = timer;
    }
}

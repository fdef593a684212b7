/*
 * Holds the state for periodic duration reports while the app is in foreground: a single-thread
 * scheduler runs UsageTimerTask 30 seconds after start and then every intervalMs.
 * ActivityUsageTracker stops it by setting the volatile stopped flag and reads elapsedTime to
 * compute the final interval.
 */
package com.iqiyi.qilin.trans.usage;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

// Timer用来周期性上报使用时长
class UsageTimer {
    volatile boolean stopped = false;

    long elapsedTime = 0; // 最近一次上报时的累计使用时长
    long initialTotal = 0; // 计时器启动时已经积累的总时长
    int intervalMs;
    long startTime;
    ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    long getElapsedTime() {
        return elapsedTime;
    }

    void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    void start() {
        executor.scheduleAtFixedRate(new UsageTimerTask(this), 30000, intervalMs, TimeUnit.MILLISECONDS);
    }

    UsageTimer(int intervalMs, long startTime, long initialTotal) {
        this.startTime = startTime;
        this.intervalMs = intervalMs;
        this.initialTotal = initialTotal;
    }
}

/*
 * Holds a process-wide singleton with two independent fixed pools of two threads each, one for
 * main tasks and one for idle tasks. Up to two tasks per pool run at once and the rest queue. Null
 * tasks are logged and dropped. destroy shuts both pools and clears the singleton, so the next
 * getInstance builds a new object with new pools.
 */
package com.sybevio.app.sdk.framework;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PoolThreadService {

    /**
     * Created eagerly at class load. getInstance only recreates it after destroy has nulled it.
     */
    private static PoolThreadService instance = new PoolThreadService();
    private ExecutorService mMainTaskService;
    private ExecutorService mIdleTaskService;

    private PoolThreadService() {
        mMainTaskService = Executors.newFixedThreadPool(2);
        mIdleTaskService = Executors.newFixedThreadPool(2);
    }

    public static PoolThreadService getInstance() {
        if (instance == null) {
            synchronized (PoolThreadService.class) {
                if (instance == null) {
                    instance = new PoolThreadService();
                }
            }
        }
        return instance;
    }

    public void addMainTask(Runnable task) {
        if (task == null) {
            PoolSdkLog.logError("add main Runnable is null");
            return;
        }
        // destroy shuts the pools down without nulling these fields, so this check does not
        // recreate them. Callers should take a fresh object from getInstance after destroy instead
        // of keeping an old reference.
        if (mMainTaskService == null) {
            mMainTaskService = Executors.newFixedThreadPool(2);
        }
        mMainTaskService.execute(task);
    }

    public void addIdleTask(Runnable task) {
        if (task == null) {
            PoolSdkLog.logError("add idle Runnable is null");
            return;
        }
        if (mIdleTaskService == null) {
            mIdleTaskService = Executors.newFixedThreadPool(2);
        }
        // Idle tasks run in their own pool, so they never wait behind queued main tasks, and the
        // reverse holds too.
        mIdleTaskService.execute(task);
    }

    /**
     * shutdown lets running and queued tasks (such as the exit report) finish, then ends the
     * threads; exceptions are ignored.
     */
    public void destroy() {
        PoolSdkLog.logError("PoolThreadService destroy");
        try {
            if (mMainTaskService != null) {
                mMainTaskService.shutdown();
            }
            if (mIdleTaskService != null) {
                mIdleTaskService.shutdown();
            }
            instance = null;
        } catch (Exception e) {
        }
    }

}

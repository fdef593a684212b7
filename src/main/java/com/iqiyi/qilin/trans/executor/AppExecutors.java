/*
 * Holds one shared DefaultExecutor. execute runs a task at once on a cached pool that adds threads
 * while all existing ones are busy. executeDelayed schedules a task after a delay in milliseconds
 * on a pool with one core thread, so delayed tasks run one at a time.
 */
package com.iqiyi.qilin.trans.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AppExecutors {

    public static DefaultExecutor executor = new DefaultExecutor();

    public static class DefaultExecutor implements TaskRunner {

        private ExecutorService cachedPool = Executors.newCachedThreadPool();
        private ScheduledExecutorService scheduledPool = Executors.newScheduledThreadPool(1);

        public void execute(Runnable runnable) {
            cachedPool.execute(runnable);
        }

        public void executeDelayed(Runnable runnable, long delay){
            scheduledPool.schedule(runnable, delay, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Declares no methods, so callers use DefaultExecutor's methods through the concrete type.
     */
    public interface TaskRunner {

    }

}

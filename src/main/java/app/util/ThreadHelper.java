package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Background work runs on one worker thread, in the order it was handed in; results go back to the
 * main thread.
 */
public final class ThreadHelper {

    /**
     * One thread: tasks run strictly one after another, so a slow task delays everything queued
     * behind it.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "oaid-sdk-worker");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void runAsync(Runnable task) {
        WORKER.execute(task);
    }

    public static void runOnMain(Runnable task) {
        // Always posts, so the task runs later even when the caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(task);
    }
}

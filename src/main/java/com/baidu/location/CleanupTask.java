/*
 * Runnable that cancels any pending scan and refresh callbacks on the worker's handler, then calls
 * scan and refresh directly, once each.
 */
package com.baidu.location;

class CleanupTask implements Runnable {

    final ScheduledWorker owner;

    CleanupTask(ScheduledWorker scheduledWorker) {
        owner = scheduledWorker;
    }

    @Override
    public void run() {
        owner.handler.removeCallbacks(owner.scanRunnable);
        owner.handler.removeCallbacks(owner.refreshRunnable);
        owner.scan();
        owner.refresh();
    }
}

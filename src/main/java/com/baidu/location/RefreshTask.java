/*
 * Runnable that calls the worker's refresh method each time it runs.
 */
package com.baidu.location;

class RefreshTask implements Runnable {

    final ScheduledWorker owner;

    RefreshTask(ScheduledWorker scheduledWorker) {
        owner = scheduledWorker;
    }

    @Override
    public void run() {
        owner.refresh();
    }
}

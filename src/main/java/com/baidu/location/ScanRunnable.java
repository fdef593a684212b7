/*
 * Runnable that calls the worker's scan method each time it runs.
 */
package com.baidu.location;

class ScanRunnable implements Runnable {

    final ScheduledWorker owner;

    ScanRunnable(ScheduledWorker worker) {
        owner = worker;
    }

    @Override
    public void run() {
        owner.scan();
    }
}

/*
 * Runnable that calls start on the given ReportManager when run.
 */
package com.baidu.location;

class StartTask implements Runnable {

    final ReportManager owner;

    StartTask(ReportManager reportManager) {
        owner = reportManager;
    }

    @Override
    public void run() {
        owner.start();
    }
}

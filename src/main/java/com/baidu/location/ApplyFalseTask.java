/*
 * Runnable holding a ReportManager and a LocationResult; running it passes the result's data to
 * apply with the flag false.
 */
package com.baidu.location;

class ApplyFalseTask implements Runnable {

    final ReportManager target;
    final LocationResult data;

    ApplyFalseTask(ReportManager reportManager, LocationResult locationResult) {
        data = locationResult;
        target = reportManager;
    }

    @Override
    public void run() {
        target.apply(data.getData(), false);
    }
}

/*
 * Runnable holding a ReportManager and a LocationResult; running it passes the result's data to
 * apply with the flag true.
 */
package com.baidu.location;

class ApplyTrueTask implements Runnable {

    final ReportManager target;
    final LocationResult data;

    ApplyTrueTask(ReportManager reportManager, LocationResult locationResult) {
        target = reportManager;
        data = locationResult;
    }

    @Override
    public void run() {
        target.apply(data.getData(), true);
    }
}

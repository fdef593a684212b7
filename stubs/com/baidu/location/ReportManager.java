/*
 * Stand-in for the location SDK's package-private report manager: records that it started and
 * the last location applied with its flag. Not the real SDK class: See README, "Stand-ins".
 */
package com.baidu.location;

class ReportManager {

    boolean started;
    BDLocation lastApplied;
    boolean lastFlag;

    void start() {
        started = true;
    }

    void apply(BDLocation location, boolean flag) {
        lastApplied = location;
        lastFlag = flag;
    }
}

/*
 * Stand-in for the location SDK's package-private report manager: takes the start and the
 * locations applied with their flag. Not the real SDK class: See README, "Stand-ins".
 */
package com.baidu.location;

class ReportManager {

    void start() {
    }

    void apply(BDLocation location, boolean flag) {
    }
}

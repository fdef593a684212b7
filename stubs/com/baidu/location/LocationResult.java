/*
 * Stand-in for the location SDK's package-private result holder: carries the location it was
 * given. Not the real SDK class: See README, "Stand-ins".
 */
package com.baidu.location;

class LocationResult {

    private final BDLocation data;

    LocationResult(BDLocation data) {
        this.data = data;
    }

    BDLocation getData() {
        return data;
    }
}

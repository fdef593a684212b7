/*
 * Stand-in for the location SDK's package-private result holder: carries a location for the apply
 * tasks. Not the real SDK class: See README, "Stand-ins".
 */
package com.baidu.location;

class LocationResult {

    private BDLocation data;

    BDLocation getData() {
        return data;
    }
}

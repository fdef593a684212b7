/*
 * Stand-in for the location SDK's package-private location service: counts the updates asked of
 * it. Not the real SDK class: See README, "Stand-ins".
 */
package com.baidu.location;

class LocationService {

    int updates;

    void update() {
        updates++;
    }
}

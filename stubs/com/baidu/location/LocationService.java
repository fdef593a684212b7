/*
 * Stand-in for the location SDK's package-private location service: takes the updates asked of
 * it. Not the real SDK class: See README, "Stand-ins".
 */
package com.baidu.location;

class LocationService {

    void update() {
    }
}

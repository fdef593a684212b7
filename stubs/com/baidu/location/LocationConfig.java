/*
 * Stand-in for the location SDK's package-private settings: whether the service is running.
 * Not the real SDK class: See README, "Stand-ins".
 */
package com.baidu.location;

class LocationConfig {

    static boolean running;
}

/*
 * Stand-in for the location SDK's package-private request and its option, as types only.
 * Not the real SDK class: See README, "Stand-ins".
 */
package com.baidu.location;

class LocationRequest {

    static class RequestOption {
    }
}

/*
 * Stand-in for the location SDK's package-private position interface, with the members its
 * implementation (ParsedLocation) offers. Not the real SDK interface: See README, "Stand-ins".
 */
package com.baidu.location;

interface PositionSource {

    double getLatitude();

    double getLongitude();

    String getLabel();

    boolean isValid();

    int getType();
}

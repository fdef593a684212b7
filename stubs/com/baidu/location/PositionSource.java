/*
 * Stand-in for the location SDK's package-private position interface, which ParsedLocation implements.
 * Not the real SDK interface: See README, "Stand-ins".
 */
package com.baidu.location;

interface PositionSource {
}

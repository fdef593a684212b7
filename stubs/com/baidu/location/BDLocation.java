/*
 * Stand-in for the location SDK's location value, as a type only: nothing in the project builds or
 * reads one. Not the real SDK class: See README, "Stand-ins".
 */
package com.baidu.location;

public class BDLocation {
}

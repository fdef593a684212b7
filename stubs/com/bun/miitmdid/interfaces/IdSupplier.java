/*
 * Stand-in for the outside device-id (OAID) library's supplier, reached by reflection from the
 * tracking library. Not the real library: see README, "Stand-ins".
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}

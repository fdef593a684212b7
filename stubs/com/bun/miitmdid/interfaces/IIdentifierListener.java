/*
 * Stand-in for the outside device-id (OAID) library's listener, reached by reflection from the
 * tracking library. Not the real library: see README, "Stand-ins".
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}

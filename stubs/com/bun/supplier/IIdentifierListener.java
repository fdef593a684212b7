/*
 * Stand-in for the outside device-id (OAID) library's listener as the Pool SDK imports it.
 * Not the real library: see README, "Stand-ins".
 */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}

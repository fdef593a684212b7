/*
 * Stand-in for the outside device-id (OAID) library's supplier as the Pool SDK imports it.
 * Not the real library: see README, "Stand-ins".
 */
package com.bun.supplier;

public interface IdSupplier extends com.bun.miitmdid.interfaces.IdSupplier {
}

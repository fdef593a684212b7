/*
 * An empty interface with no methods, used only as a type.
 */
package com.sybevio.app.sdk.framework;

public interface PoolExitDialogListener {
}

/*
 * Declares two no-argument callbacks, one for confirm and one for cancel.
 */
package com.sybevio.app.sdk.framework;

public interface PoolDialogListener {
    void onDialogConfirm();

    void onDialogCancel();
}

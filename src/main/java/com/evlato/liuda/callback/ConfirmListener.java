/*
 * Callback with separate hooks for confirming and for cancelling.
 */
package com.evlato.liuda.callback;

public interface ConfirmListener {
    void onConfirm();

    void onCancel();
}

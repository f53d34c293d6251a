/*
 * Callback with a single no-argument method, onConfirm, for dialogs.
 */
package com.torterex.queue.queue.view.dialog;

public interface OnConfirmListener {
    void onConfirm();
}

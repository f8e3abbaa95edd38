package com.google.android.gms.common.api.internal;

import android.app.Dialog;

/**
 * Prepares the callback's owner and then dismisses the dialog if it is still showing.
 */
final class DialogDismisser extends TaskBase.Holder {
    /**
     * The dialog that we dismiss.
     */
    private final Dialog dialog;
    private final DialogCallback callback;

    /**
     * @param callback callback whose owner is prepared before dismissing.
     * @param dialog   The dialog to dismiss.
     */
    DialogDismisser(DialogCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void runAction() {
        // Runs before the showing check, so the owner is prepared even when the dialog is already
        // hidden and nothing is dismissed.
        callback.owner.prepare();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

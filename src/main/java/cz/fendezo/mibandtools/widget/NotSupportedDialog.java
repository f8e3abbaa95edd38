/*
 * Shows a modal help dialog that can be closed only with its OK button, because back-press cancel
 * and touch-outside cancel are turned off. Auto-dismiss is also off, so each button handler
 * decides for itself whether the dialog closes. OK dismisses it and passes it to the caller's
 * dismiss listener. The neutral button opens a store page through BrowserHelper and leaves the
 * dialog open.
 */
package cz.fendezo.mibandtools.widget;

import android.content.Context;
import android.content.DialogInterface;

import cz.fendezo.mibandtools.R;

import util.BrowserHelper;

import dialog.DialogBuilder;
import dialog.DialogAction;

public class NotSupportedDialog {
    public static void show(final Context context, final DialogInterface.OnDismissListener onDismissListener) {
        // With no context nothing is shown, and the listener is never called.
        if (context == null) {
            return;
        }

        new DialogBuilder.Builder(context)
                .setTitle(R.string.not_supported_help_title)
                .setMessage(R.string.not_supported_help_content)
                .setIcon(R.drawable.ic_sync_problem_black_48dp)
                .setPositiveButton(R.string.ok)
                .setNeutralButton(R.string.not_supported_help_button)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setAutoDismiss(false)
                .setPositiveListener(new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder dialog, DialogAction dialogAction) {
                        // Auto-dismiss is off, so the dialog closes only because of this call.
                        dialog.dismiss();

                        if (onDismissListener != null) {
                            // The listener is called here directly with the dialog itself, so it
                            // runs only after OK.
                            onDismissListener.onDismiss(dialog);
                        }
                    }
                })
                .setNeutralListener(new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder dialog, DialogAction dialogAction) {
                        // No dismiss here, so the dialog remains shown after the page is opened.
                        BrowserHelper.openUrl(context, "market://details?id=com.example.amazfittools");
                    }
                })
                .show();
    }

}

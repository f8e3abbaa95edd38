/*
 * Shows heart-rate dialogs with DialogBuilder: an error notice, and a result dialog with a neutral
 * button that opens an info dialog on top of it. The result dialog stays open until its OK button
 * is pressed.
 */
package cz.fendezo.mibandtools.widget;

import android.content.Context;

import cz.fendezo.mibandtools.R;

import dialog.DialogAction;
import dialog.DialogBuilder;

public class HeartRateDialog {

    /**
     * The error dialog can be cancelled and auto-dismisses, so OK closes it without any listener.
     */
    public static void showErrorDialog(Context context) {
        new DialogBuilder.Builder(context)
                .setTitle(R.string.heart_rate_dialog_error_title)
                .setMessage(R.string.heart_rate_dialog_error_content)
                .setIcon(R.drawable.ic_pulse_black_48dp)
                .setDivider()
                .setPositiveButton(R.string.ok)
                .setCancelable(true)
                .setAutoDismiss(true)
                .show();
    }

    /**
     * bpm fills the title's format string.
     */
    public static void showResult(final Context context, final int bpm) {
        // Auto-dismiss, cancel and touch-outside are all off, so no button, back press or outside
        // tap closes this dialog by itself. Only the positive listener ends it. It is built first
        // and shown below.
        final DialogBuilder dialog = new DialogBuilder.Builder(context)
                .setTitle(context.getString(R.string.heart_rate_dialog_title, bpm))
                .setMessage(R.string.heart_rate_dialog_content)
                .setIcon(R.drawable.ic_pulse_black_48dp)
                .setDivider()
                .setPositiveButton(R.string.ok)
                .setNeutralButton(R.string.more_info)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setAutoDismiss(false)
                .setPositiveListener(new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder dialog, DialogAction button) {
                        // This is the only call that closes the result dialog.
                        dialog.dismiss();
                    }
                })
                .setNeutralListener(new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder dialog, DialogAction button) {
                        // The result dialog stays open underneath, because auto-dismiss is off for
                        // its neutral button.
                        new DialogBuilder.Builder(context)
                                .setTitle(R.string.heart_rate_dialog_more_info_title)
                                .setMessage(R.string.heart_rate_dialog_more_info_content)
                                .setIcon(R.drawable.ic_info_outline_black_48dp)
                                .setDivider()
                                .setPositiveButton(R.string.ok)
                                .show();
                    }
                })
                .build();

        dialog.show();
    }

}

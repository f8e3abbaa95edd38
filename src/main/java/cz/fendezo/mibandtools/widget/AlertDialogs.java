package cz.fendezo.mibandtools.widget;

import android.content.Context;
import android.os.CountDownTimer;

import cz.fendezo.mibandtools.R;

import dialog.DialogAction;
import dialog.DialogBuilder;
import dialog.DialogBuilder.Builder;
import dialog.DialogBuilder.ButtonCallback;

/*
 * Support to show an Alert Dialog with a timer.
 *
 */
public class AlertDialogs {

    /*
     * Show a dialog with a timer.
     *
     * Shown only if Context and the Builder are not null.
     *
     * Seconds set how many seconds should pass before dialog can be closed (if the Builder converted by create to a dialog contains a positive button).
     */
    public static void showTimedDialog(Context context, Builder builder, int seconds) {
        if(context == null || builder == null) {
            return;
        }
        startCountdown(context, builder.create(), seconds);
    }


    /*
     * Show a cancelable question dialog with a timer. The message is a string resource.
     *
     * Shown only if Context is not null.
     *
     * Seconds set how many seconds should pass before dialog can be closed.
     *
     * If both listeners are set, the Positive and Negative buttons get the default captions (Yes, No).
     */
    public static void showQuestion(Context context, int seconds, CharSequence title, int message, int icon, ButtonCallback positiveListener, ButtonCallback negativeListener)
    {
        if(context == null) {
            return;
        }
        // getText keeps any styling in the message resource.
        showQuestionWithButtons(context, seconds, title, context.getText(message), icon, true, positiveListener, negativeListener);
    }


    /*
     * Show a cancelable question dialog with a timer. The title is a string resource, the message is plain text.
     *
     * Shown only if Context is not null.
     *
     * Seconds set how many seconds should pass before dialog can be closed.
     */
    public static void showTextQuestion(Context context, int seconds, int title, CharSequence message, int icon, ButtonCallback positiveListener, ButtonCallback negativeListener)
    {
        if(context == null) {
            return;
        }
        showQuestionWithButtons(context, seconds, context.getText(title), message, icon, true, positiveListener, negativeListener);
    }


    /*
     * Show a question dialog with a timer.
     *
     * Seconds set how many seconds should pass before dialog can be closed.
     *
     * Shown only if Context is not null.
     *
     * Captions of buttons are taken from string resources. An icon is shown too.
     *
     * If both listeners for Positive and Negative buttons are not null, then Positive button displays Yes and a Negative button displays No.
     * If only a Positive listener is set, then the button displays OK.
     * Otherwise, it displays only a dialog with a dialog message.
     */
    public static void showQuestionWithButtons(Context context, int seconds, CharSequence title, CharSequence message, int icon, boolean cancelable, ButtonCallback positiveListener, ButtonCallback negativeListener)
    {
        if(context == null) {
            return;
        }
        Builder builder = new Builder(context)
                .setTitle(title).setMessage(message)
                .setIcon(icon).applyDefaults()
                .setCancelable(cancelable).setCanceledOnTouchOutside(cancelable);

        // If only a Negative listener is given, no buttons are added, so the dialog has no
        // Positive button and no countdown.
        if(positiveListener != null && negativeListener != null) {
            builder.setPositiveListener(positiveListener)
                    .setNegativeListener(negativeListener)
                    .setPositiveButton(context.getString(R.string.yes))
                    .setNegativeButton(R.string.no);
        } else if(positiveListener != null) {
            builder.setPositiveListener(positiveListener)
                    .setPositiveButton(context.getString(R.string.ok));
        }

        startCountdown(context, builder.create(), seconds);
    }


    /*
     * Shows the dialog and keeps its Positive and Neutral buttons disabled until the countdown ends,
     * showing the remaining seconds on the Positive button.
     */
    public static void startCountdown(Context context, final DialogBuilder dialog, int seconds)
    {
        if(context == null || dialog == null) {
            return;
        }
        // The dialog is shown first, even when no countdown follows. With zero or negative
        // seconds, or no Positive button, it shows with its buttons as built.
        dialog.show();
        if(seconds > 0 && dialog.getActionButton(DialogAction.POSITIVE) != null) {
            // The plain caption is saved here so that onFinish can restore it without the counter
            // suffix.
            final CharSequence caption = dialog.getActionButton(DialogAction.POSITIVE).getText();
            // Ticking every 500 ms refreshes the counter at least once per displayed second.
            new CountDownTimer(seconds * 1000, 500) {
                @Override
                public void onTick(long millisLeft) {
                    try {
                        // The buttons are disabled again on every tick rather than once. The
                        // Negative button is never disabled, so the dialog can still be declined
                        // during the countdown.
                        if(dialog.getActionButton(DialogAction.NEUTRAL) != null) { dialog.getActionButton(DialogAction.NEUTRAL).setEnabled(false); }
                        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                        // millisLeft / 1000 is integer division, so Math.round has nothing to round.
                        // For example, 2300 ms left gives 2 + 1, and the caption reads "Yes [3]".
                        // Any time under a second shows "[1]".
                        dialog.getActionButton(DialogAction.POSITIVE).setText(caption + " [" + (Math.round(millisLeft / 1000) + 1) + "]");
                    } catch (Throwable e) {} // Ignore
                }

                @Override
                public void onFinish() {
                    try {
                        if(dialog.getActionButton(DialogAction.NEUTRAL) != null) { dialog.getActionButton(DialogAction.NEUTRAL).setEnabled(true); }
                        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                        dialog.getActionButton(DialogAction.POSITIVE).setText(caption);
                    } catch (Throwable e) {} // Ignore
                }
            }.start();
        }
    }

}

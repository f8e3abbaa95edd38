/*
 * Decides whether to ask for an app rating and shows a star-rating dialog when allowed.
 * showRateDialog checks canShowRateDialog first, then waits for the stars to settle before acting
 * on the last value. That value is saved as "application_rating", which canShowRateDialog reads
 * back, so a saved nonzero rating stops later prompts. Four stars or more open the store page;
 * fewer lead to an input dialog and then feedback.
 */
package cz.fendezo.mibandtools.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.RatingBar;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;

import support.AppStore;
import support.FeedbackHelper;

import dialog.DialogBuilder;

import settings.AppSettings;

public class RateAppHelper {
    /**
     * Shared by the listener below and replaced on every showRateDialog call.
     */
    private static Handler handler;
    /**
     * Returns false at the first failing guard, so a prompt needs rating enabled, isFirstRun true,
     * no sync running, neither detector check matching, and the version test below passing.
     */
    public static boolean canShowRateDialog(Context context) {
        if(context == null) {
            return false;
        }
        else if(LuckyPatcherDetector.isLuckyPatcherInstalled(context) || LuckyPatcherDetector.isFreedomInstalled(context)) {
            return false;
        }
        else if(AppSettings.getInstance().isRatingEnabled() == false) {
            return false;
        }
        else if(AppSettings.getInstance().isFirstRun() == false) {
            return false;
        }
        else if(MiBandToolsActivity.isSyncing(context)) {
            return false;
        }
        else {
            try {
                // Needs a version code above 120 and a stored rating of 0, which is also the
                // default when none was saved; any exception here falls through to false.
                if(AppStore.getVersionCode(context, context.getPackageName()) > 120 && PreferenceManager.getDefaultSharedPreferences(context).getInt("application_rating", 0) == 0) {
                    return true;
                }
            }
            catch(Throwable ignored) {

            }
            return false;
        }
    }
    public static void showRateDialog(Context context) {
        if(context == null) {
            return;
        }
        else if(canShowRateDialog(context) == false) {
            return;
        }

        // The no-argument constructor binds to the calling thread's looper, so this method must
        // run on a looper thread such as the main thread.
        handler = new Handler();
        final DialogBuilder ratingDialog = (DialogBuilder) new DialogBuilder.Builder(context)
                .setTitle(context.getString(R.string.settings_about_title, AppStore.getVersionName(context)))
                .setIcon(R.mipmap.ic_launcher)
                .customView(R.layout.widget_rating_bar, false)
                .build();

        if(ratingDialog != null) {
            ((RatingBar)ratingDialog.findViewById(R.id.rating_bar)).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                private void onRatingSelected(Context context, float rating, DialogBuilder dialog) {
                    try {
                        // The float is truncated, so 3.5 stars is stored as 3, while 0.5 becomes 0
                        // and still reads as unrated.
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putInt("application_rating", (int)rating)
                                .apply();
                    }
                    catch(Throwable ignored) {

                    }
                    dialog.dismiss();
                    // Exactly 4.0 counts as high, so 4 and 5 stars go to the store.
                    if(rating >= 4.0f) {
                        AppStore.openStorePage(context);
                    }
                    else {
                        final DialogBuilder inputDialog = new DialogBuilder.Builder(context)
                                .setTitle(R.string.app_rate_title)
                                .setPositiveButton(R.string.ok)
                                .setInput(context.getString(R.string.app_rate_content), null, true, new DialogBuilder.InputCallback() {
                                    @Override
                                    public void onInput(DialogBuilder dialog, CharSequence input) {

                                    }
                                })
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface di) {
                                        // Runs however the input dialog closes, including a tap
                                        // outside it; the typed text is not passed on.
                                        FeedbackHelper.open(context, R.string.app_rate_title);
                                    }
                                })
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(true)
                                .build();
                        // Turns the input into a four-line box anchored top-start;
                        // IME_FLAG_NO_ENTER_ACTION lets Enter add a newline instead of acting as
                        // submit.
                        if(inputDialog.getInputEditText() != null) {
                            inputDialog.getInputEditText().setSingleLine(false);
                            inputDialog.getInputEditText().setLines(4);
                            inputDialog.getInputEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                            inputDialog.getInputEditText().setGravity(Gravity.START | Gravity.TOP);
                            inputDialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                        }
                        inputDialog.show();
                    }
                }
                @Override
                public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
                    // Only the last rating change within 500 ms is handled
                    handler.removeCallbacksAndMessages(null);
                    // Example: moving from 2 to 5 stars within half a second cancels the pending
                    // 2, and only 5 is handled 500 ms after the last change.
                    handler.postDelayed(() -> onRatingSelected(context, rating, ratingDialog), 500l);
                }
            });

            ratingDialog.show();
        }

    }
}

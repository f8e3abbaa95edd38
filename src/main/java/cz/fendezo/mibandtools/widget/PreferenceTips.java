package cz.fendezo.mibandtools.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.preference.PreferenceManager;

import cz.fendezo.mibandtools.R;

import dialog.DialogBuilder;
import dialog.DialogAction;

import com.afollestad.materialdialogs.util.DialogUtils;

/**
 * Static helpers for tip dialogs whose state is kept in the default SharedPreferences under the
 * keys id+"_learned", id+"_displayed" and id+"_displayed_count".
 */
public class PreferenceTips {

    /**
     * onDone receives true from the "don't show again" checkbox and false from the dialog action.
     */
    public interface ItemHolder {
        void onDone(boolean dontShowAgain);
    }

    /**
     * Shows a tip dialog and reports back to the holder when the user closes it
     * @param context Context
     * @param id Unique ID of the tooltip dialog. The viewer will not show if there is value id+"_learned" in SharedPreferences set to true
     * @param checkBoxMinCount How many times the tip must have been displayed before the "don't show again" option is offered
     * @param firstMode Mode passed to TipDialog when the tip is shown for the first time
     * @param repeatMode Mode passed to TipDialog when the tip has been displayed before
     * @param message String resource of the message in the dialog
     * @param title String resource of the title of the dialog
     * @param icon Theme attribute of the icon
     * @param holder Notified when the dialog is closed, may be null
     * @return true if the dialog was shown
     */
    public static boolean showTipWithCallback(Context context, String id, int checkBoxMinCount, int firstMode, int repeatMode, int message, int title, int icon, ItemHolder holder) {
        if (context == null)
            return false;
        return showTipDialog(context, id, checkBoxMinCount, firstMode, repeatMode, context.getText(message), title, DialogUtils.resolveDrawable(context, icon), holder);
    }

    /**
     * Shows a tip on click on the preference
     * @param context Context
     * @param pref The preference item to which to attach
     * @param id Unique ID of the tooltip dialog. The viewer will not show if there is value id+"_learned" in SharedPreferences set to true
     * @param checkBoxMinCount How many times the tip must have been displayed before the "don't show again" option is offered
     * @param firstMode Mode passed to TipDialog when the tip is shown for the first time
     * @param repeatMode Mode passed to TipDialog when the tip has been displayed before
     * @param message String resource shown in the dialog
     */
    public static void attachTip(final Context context, Preference pref, final String id, final int checkBoxMinCount, final int firstMode, final int repeatMode, final int message) {
        if (context == null || pref == null || id == null) return;
        // Check if the user already learned
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(id + "_learned", false))
            return;
        // The learned flag is checked only when attaching, so the listener stays after the user
        // opts out; showTipDialog checks the flag again and then shows nothing.
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showTipDialog(context, id, checkBoxMinCount, firstMode, repeatMode, context.getText(message), preference.getTitleRes(), preference.getIcon(), null);
                return true;
            }
        });
    }

    public static boolean showTipDialog(Context context, String id, int checkBoxMinCount, int firstMode, int repeatMode, CharSequence message, int title, Drawable icon, final ItemHolder holder ) {
        // The learned flag is read again on every call, so once it is set no further dialogs open
        // for this id.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(id + "_learned", false)) {
            final Context contextFinal = context;
            final String idFinal = id;

            DialogBuilder.TipDialogBuilder builder = new DialogBuilder.TipDialogBuilder(context)
                    .setContent(message)
                    .setTitle(title)
                    .setIcon(icon)
                    .setScrollable()
                    .setPositiveText(R.string.ok)
                    .setCancelable(false)
                    .setAutoDismiss(false)
                    .setCallback(new DialogBuilder.ButtonCallback() {
                        @Override
                        public void onClick(DialogBuilder dialog, DialogAction action) {
                            try {
                                // The flag and count change only when the action fires, not when
                                // the dialog is shown, so a tip counts as displayed only after it
                                // is closed.
                                PreferenceManager.getDefaultSharedPreferences(contextFinal).edit().putBoolean(idFinal + "_displayed", true).apply();
                            }catch(Throwable err){}
                            try {
                                PreferenceManager.getDefaultSharedPreferences(contextFinal).edit().putInt(idFinal + "_displayed_count", PreferenceManager.getDefaultSharedPreferences(contextFinal).getInt(idFinal + "_displayed_count", 0) + 1).apply();
                            }catch(Throwable err){}
                            if(holder!=null)
                                holder.onDone(false);
                        }
                    });
            // This is read before the dialog is shown, so the mode depends on the earlier state:
            // firstMode until one close has been recorded, then repeatMode.
            boolean displayedFlag = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(id + "_displayed", false);
            if (displayedFlag) {
                int displayedCount = PreferenceManager.getDefaultSharedPreferences(context).getInt(idFinal + "_displayed_count", 1);
                // Example: with checkBoxMinCount 3, three recorded closes bring the count to 3, so
                // the checkbox first appears on the fourth showing.
                if (displayedCount >= checkBoxMinCount) {
                    builder.setCheckBoxText(R.string.dont_show_again);
                    builder.setCheckBoxListener(new DialogBuilder.ButtonCallback() {
                        @Override
                        public void onClick(DialogBuilder dialog, DialogAction action) {
                            try {
                                PreferenceManager.getDefaultSharedPreferences(contextFinal).edit().putBoolean(idFinal + "_learned", true).apply();
                            }catch(Throwable err){}
                            if(holder!=null)
                                holder.onDone(true);
                        }
                    });
                }
            }
            // Show the dialog
            TipDialog.show(context, builder, displayedFlag ? repeatMode : firstMode);
            return true;
        }
        return false;
    }

    /**
     * Version of attachTip that uses the key of the preference as the ID of the tooltip
     * @param context Context
     * @param pref Preference
     * @param checkBoxMinCount How many times the tip must have been displayed before the "don't show again" option is offered
     * @param firstMode Mode passed to TipDialog when the tip is shown for the first time
     * @param repeatMode Mode passed to TipDialog when the tip has been displayed before
     * @param message String resource shown in the dialog
     */
    public static void attachTipForPreference(Context context, Preference pref, int checkBoxMinCount, int firstMode, int repeatMode, int message) {
        if (context == null || pref == null)
            return;
        // If the preference has no key, the id is null and attachTip returns without attaching
        // anything.
        attachTip(context, pref, pref.getKey(), checkBoxMinCount, firstMode, repeatMode, message);
    }

    public static void attachTipByKey(Context context, Preference pref, String id, int message) {
        // Defaults: the checkbox is offered from the second showing on, with mode 3 the first time
        // and 0 after.
        attachTip(context, pref, id, 1, 3, 0, message);
    }

    public static void attachDefaultTip(Context context, Preference pref, int message) {
        attachTipForPreference(context, pref, 1, 3, 0, message);
    }

    public static boolean showTip(Context context, String id, int checkBoxMinCount, int firstMode, int repeatMode, int message, int title, int icon) {
        if (context == null)
            return false;
        return showTipWithCallback(context, id, checkBoxMinCount, firstMode, repeatMode, message, title, icon, null);
    }

    public static boolean showTipShort(Context context, String id, int message, int title, int icon) {
        return showTip(context, id, 1, 3, 0, message, title, icon);
    }

    public static boolean showOnce(Context context, String id, int position, int title, int offX) {
        // This uses the same "_displayed" key as showTipDialog, so a tip that was already closed
        // there suppresses this one, and the reverse also holds.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(id + "_displayed", false)) {
            new DialogBuilder.TipDialogBuilder(context)
                    .setPosition(position)
                    .setTitle(title)
                    .setXOffset(offX)
                    .setScrollable()
                    .setPositiveText(R.string.dont_show_again)
                    .show();
            // The flag is written right after show() is called, so the tip counts as shown even if
            // the user never presses the button.
            try {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(id + "_displayed", true).apply();
            }catch(Throwable err){}
            return true;
        }
        return false;
    }

}

/*
 * Builds a text-entry dialog for a switch preference and returns the configured builder for the
 * caller to show. Cancel turns the switch off and tells dependent preferences. An optional extra
 * button opens a second dialog with more text. Entered text closes the dialog only when the
 * optional validator accepts it.
 */
package cz.fendezo.mibandtools.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import cz.fendezo.mibandtools.R;

import com.afollestad.materialdialogs.Theme;

import dialog.DialogBuilder;
import dialog.DialogAction;

public class SwitchEditTextPreference extends SwitchPreference {

    public SwitchEditTextPreference(Context context) {
        super(context);
    }

    public SwitchEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SwitchEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * value prefills the input field, showMoreInfo becomes the content of the extra dialog, and
     * validator may be null to accept any text; this method only configures the builder and shows
     * nothing.
     */
    public DialogBuilder.Builder showDialog(final String value, final int showMoreInfo, final ItemHolder validator) {
        final DialogBuilder.Builder builder = new DialogBuilder.Builder(getContext())
                .title(getTitle())
                .content(getSummary())
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel);

        // A zero showMoreInfo leaves out the neutral button, so the extra dialog can never open in
        // that case.
        if (showMoreInfo != 0)
            builder.neutralText(R.string.more_info);

        // Because the dialog is set not to cancel or auto-dismiss, each close goes through the
        // callbacks below, which call dismiss themselves.
        builder.cancelable(false)
                .autoDismiss(false)
                .canceledOnTouchOutside(false)
                .onNegative(new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder dialog, DialogAction which) {
                        // Cancelling turns the switch off and passes false to
                        // notifyDependencyChange, so dependent preferences treat it as off.
                        setChecked(false);
                        notifyDependencyChange(false);
                        dialog.dismiss();
                    }
                })
                .onNeutral(new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder dialog, DialogAction which) {
                        // The first dialog is not dismissed here, so it stays open under the new
                        // one.
                        new DialogBuilder.Builder(getContext())
                                .title(getTitle())
                                .content(showMoreInfo)
                                .icon(R.drawable.ic_info_outline_black_48dp)
                                .limitIconSize()
                                .positiveText(R.string.ok)
                                .show();
                    }
                })
                .input("", value, false, new DialogBuilder.InputCallback() {
                    @Override
                    public void onInput(DialogBuilder dialog, CharSequence input) {
                        // A rejected value keeps the dialog open for another try, and a null input
                        // reaches the validator as null.
                        if (validator == null || validator.validate(SwitchEditTextPreference.this, input == null ? null : input.toString()))
                            dialog.dismiss();
                    }
                })
                .theme(Theme.LIGHT);

        return builder;
    }

    /** Decides whether the entered text is accepted and the dialog may close. */
    public interface ItemHolder {
        boolean validate(SwitchEditTextPreference item, String value);
    }
}

/*
 * Binds a switch preference to a TextFormatter's filter-and-replace lines, and the switch shows
 * whether any lines are stored. Turning it on opens a multi-line dialog prefilled with the stored
 * lines, and OK stores the typed lines and puts them in the summary. Cancel turns the switch off
 * again only while nothing is stored.
 */
package cz.fendezo.mibandtools.widget;

import android.content.Context;
import android.preference.Preference;
import android.text.InputType;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.SwitchEditTextPreference;

import dialog.DialogAction;
import dialog.DialogBuilder;
import text.TextFormatter;

/**
 * Filter and replace: turning the switch on opens the lines ("pattern/replacement", or a text to
 * remove) for editing; OK keeps them in the formatter, Cancel without lines turns the switch off.
 */
public class VibrationTextFilterWidget {

    /**
     * The formatter whose replacement lines this switch shows and edits.
     */
    private final Context context;
    private final TextFormatter formatter;

    public VibrationTextFilterWidget(Context context, TextFormatter formatter) {
        this.context = context;
        this.formatter = formatter;
    }

    public void attachTo(final SwitchEditTextPreference preference) {
        // A null replacement string means no filter, so the switch starts off.
        preference.setChecked(formatter.getReplacements() != null);
        preference.setSummary(formatter.getReplacements());
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference changed, Object newValue) {
                // Only switching on opens the dialog; switching off is accepted without touching
                // the stored lines.
                if ((Boolean) newValue)
                    showDialog(preference);
                return true;
            }
        });
    }

    private void showDialog(final SwitchEditTextPreference preference) {
        new DialogBuilder.Builder(context)
                .title(preference.getTitle())
                .content(R.string.nd_filter_and_replace_help)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                .input(null, formatter.getReplacements(), false, new DialogBuilder.InputCallback() {
                    @Override
                    public void onInput(DialogBuilder dialog, CharSequence input) {
                        formatter.setReplacements(input.toString());
                        preference.setSummary(input);
                    }
                })
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onNegative(new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder dialog, DialogAction which) {
                        // Cancel after earlier lines were stored keeps the switch on, and only
                        // with nothing stored is it turned back off.
                        if (formatter.getReplacements() == null)
                            preference.setChecked(false);
                    }
                })
                .show();
    }
}

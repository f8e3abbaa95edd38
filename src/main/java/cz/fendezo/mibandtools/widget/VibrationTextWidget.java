package cz.fendezo.mibandtools.widget;

import android.content.Context;
import android.preference.Preference;

import java.util.HashMap;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.service.MiBandNotificationService;

import dialog.DialogBuilder;
import settings.AppSettings;
import text.TextFormatter;
import util.AddressFilter;

/** Edits one of the band's text formats from its preference; shows a preview of the band's text. */
public class VibrationTextWidget {

    private final Context context;
    private final TextFormatter formatter;

    public VibrationTextWidget(Context context, TextFormatter formatter) {
        this.context = context;
        this.formatter = formatter;
    }

    /** A click on the preference opens the format for editing; OK keeps it. */
    public void attachTo(final Preference preference) {
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference clicked) {
                new DialogBuilder.Builder(context)
                        .title(preference.getTitle())
                        .content(R.string.nd_vibration_text_format_help)
                        .input(null, formatter.getFormat(), true, new DialogBuilder.InputCallback() {
                            @Override
                            public void onInput(DialogBuilder dialog, CharSequence input) {
                                formatter.setFormat(input.toString());
                                preference.setSummary(formatter.getSummary(context));
                            }
                        })
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .show();
                return true;
            }
        });
    }

    /**
     * Shows an app's sample notification as the band would show it, with the saved app text
     * format, the given filter-and-replace lines and the text settings; at most the given number
     * of lines.
     */
    public static void showPreview(Context context, int lines, String replacements) {
        HashMap<String, String> sample = new HashMap<>();
        sample.put("title", context.getString(R.string.nd_vibration_text_preview_title));
        sample.put("content", context.getString(R.string.nd_vibration_text_preview_content));
        sample.put("application", context.getString(R.string.app_name));
        String text = AddressFilter.replaceVariables(AppSettings.getInstance().getApplicationTextFormat(), sample);
        text = MiBandNotificationService.cleanText(AddressFilter.filterLines(text, replacements, false));
        DialogBuilder dialog = new DialogBuilder.Builder(context)
                .title(R.string.nd_vibration_text_preview)
                .content(text)
                .positiveText(R.string.ok)
                .show();
        if (dialog.getContentView() != null)
            dialog.getContentView().setMaxLines(lines);
    }
}

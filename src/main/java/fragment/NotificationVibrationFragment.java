/*
 * Shows a preference screen for customizing notification vibration for the notification item
 * passed to the constructor, with its layout loaded from an XML resource. When attached, it sets a
 * title and subtitle. The bottom part holds a warning entry, shown while count, length or delay
 * differ from 2/500/200, whose dialog's negative button writes those presets back into the three
 * edit-text fields, then refreshes the vibration state and fires the change callback.
 */
package fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.ListPreference;
import cz.fendezo.mibandtools.widget.CustomPatternPreference;
import cz.fendezo.mibandtools.widget.ImagePickerDialog;

import dialog.DialogAction;
import dialog.DialogBuilder;
import filter.BaseFilter;
import model.Alarm;
import settings.AppSettings;
import ui.NotificationPreferenceFragment;

/**
 * The ValidFragment lint check requires a public no-argument constructor; suppressing it allows
 * the one-argument constructor below.
 */
@SuppressLint("ValidFragment")
public class NotificationVibrationFragment extends BasePreferenceFragment {

    /** The categories that only one vibration mode shows, in mode order (icon, number, text, custom). */
    private static final String[] MODE_CATEGORIES = {"category_vibration_icon", "category_vibration_number",
            "category_vibration_text", "category_vibration_custom"};

    /**
     * These three fields are written by the dialog's reset callback, so they must be non-null
     * before that button is pressed.
     */
    private EditTextPreference countPreference;
    private EditTextPreference lengthPreference;
    private EditTextPreference delayPreference;
    private ListPreference modePreference;

    /** The rule whose vibration this screen edits. */
    private final BaseFilter filter;

    /**
     * Takes each edit into the rule and saves it, then shows the warning while any of count,
     * length and delay differs from its default. The preference being changed still holds its old
     * value, so the new one is taken for it.
     */
    private final Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            boolean number = preference != null && (preference == countPreference || preference == lengthPreference || preference == delayPreference);
            if (number && !isInt(String.valueOf(newValue)))
                return false;
            if (preference == countPreference)
                filter.setVibrationCount(Integer.valueOf(String.valueOf(newValue)));
            else if (preference == lengthPreference)
                filter.setVibrationLength(Integer.valueOf(String.valueOf(newValue)));
            else if (preference == delayPreference)
                filter.setVibrationDelay(Integer.valueOf(String.valueOf(newValue)));
            else if (preference == modePreference) {
                filter.setVibrationMode(Integer.valueOf(String.valueOf(newValue)));
                // The mode decides which categories show: the screen is built again for it.
                AppSettings.getInstance().save();
                getPreferenceScreen().removeAll();
                addPreferencesFromResource(getPreferencesResource());
                updatePreferences();
                return false;
            } else if (preference != null && preference.getKey() != null && preference.getKey().equals("vibration_custom"))
                filter.setPattern(String.valueOf(newValue));
            AppSettings.getInstance().save();
            updateVibrationState();
            return true;
        }
    };

    /**
     * onPreferencesReady titles the screen with the rule's app label, or with the any-other-app text for the rule of all apps.
     */
    public NotificationVibrationFragment(BaseFilter filter) {
        this.filter = filter;
    }

    @Override
    public int getPreferencesResource() {
        return R.xml.fragment_abstract_notification_vibration;
    }

    @Override
    public void onPreferencesReady() {
        Context context = getActivity();
        setTitle(context, filter.isAllApps() ? context.getString(R.string.notification_applications_any_other) : filter.getLabel());
        setTitleFromId(context, R.string.subtitle_vibration_customization);
    }

    @Override
    public void updatePreferences() {
        PreferenceScreen screen = getPreferenceScreen();
        modePreference = findPreferenceByKey(ListPreference.class, "vibration_mode");
        modePreference.setValue(String.valueOf(filter.getVibrationMode()));
        modePreference.setSummary(modePreference.getEntry());
        modePreference.setOnPreferenceChangeListener(changeListener);
        // Only the category of the current vibration mode stays.
        for (int mode = 0; mode < MODE_CATEGORIES.length; mode++) {
            Preference category = screen.findPreference(MODE_CATEGORIES[mode]);
            if (category != null && mode != filter.getVibrationMode())
                screen.removePreference(category);
        }
        countPreference = bindNumber("vibration_count", filter.getVibrationCount());
        lengthPreference = bindNumber("vibration_length", filter.getVibrationLength());
        delayPreference = bindNumber("vibration_delay", filter.getVibrationDelay());
        CustomPatternPreference pattern = findPreferenceByKey(CustomPatternPreference.class, "vibration_custom");
        if (pattern != null) {
            pattern.setText(filter.getPattern());
            pattern.setShowValueAsSummary(true);
            pattern.setOnPreferenceChangeListener(changeListener);
        }
        final Preference icon = findPreferenceByKey(Preference.class, "vibration_icon");
        if (icon != null) {
            icon.setIcon(Alarm.BLACK_ICONS[filter.getIconIndex() % Alarm.BLACK_ICONS.length]);
            icon.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    new ImagePickerDialog(getActivity(), Alarm.BLACK_ICONS, R.string.nd_vibration_icon_title,
                            R.string.nd_vibration_icon_help, true, new ImagePickerDialog.OnImageSelectedListener() {
                        @Override
                        public void onImageSelected(int resId, int index) {
                            filter.setIconIndex(index);
                            AppSettings.getInstance().save();
                            icon.setIcon(resId);
                        }
                    }).showGridDialog();
                    return true;
                }
            });
        }
        updateVibrationState();
    }

    private EditTextPreference bindNumber(String key, int value) {
        EditTextPreference preference = findPreferenceByKey(EditTextPreference.class, key);
        preference.setText(String.valueOf(value));
        preference.setSummary(String.valueOf(value));
        preference.setOnPreferenceChangeListener(changeListener);
        return preference;
    }

    private static boolean isInt(String text) {
        if (!text.matches("\\d+"))
            return false;
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The warning shows while count, length or delay differs from 2/500/200. */
    private void updateVibrationState() {
        setBottomContainerVisible(filter.getVibrationCount() != 2 || filter.getVibrationLength() != 500
                || filter.getVibrationDelay() != 200);
        if (countPreference != null) {
            countPreference.setSummary(String.valueOf(filter.getVibrationCount()));
            lengthPreference.setSummary(String.valueOf(filter.getVibrationLength()));
            delayPreference.setSummary(String.valueOf(filter.getVibrationDelay()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVibrationState();
    }

    @Override
    public Fragment createFragmentOrNull() {
        return new NotificationPreferenceFragment(R.xml.fragment_abstract_notification_vibration_bottom, "warning", new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new DialogBuilder.Builder(getActivity())
                        .setTitle(R.string.nd_vibration_customization_warning_help_title)
                        .setMessage(R.string.nd_vibration_customization_warning_help_content)
                        .setPositiveButton(R.string.ok)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setNegativeButton(R.string.nd_vibration_customization_warning_help_button)
                        .setNegativeListener(new DialogBuilder.ButtonCallback() {
                            @Override
                            public void onClick(DialogBuilder dialog, DialogAction which) {
                                // Resets the vibration fields to preset values
                                countPreference.setText(String.valueOf(2));
                                // The values are stored as strings because edit-text
                                // preferences hold text.
                                lengthPreference.setText(String.valueOf(500));
                                delayPreference.setText(String.valueOf(200));
                                filter.setVibrationCount(2);
                                filter.setVibrationLength(500);
                                filter.setVibrationDelay(200);
                                // This runs after all three fields are set, so the refresh
                                // sees the full preset.
                                updateVibrationState();
                                // Both arguments are null, so the listener must not depend on
                                // them.
                                changeListener.onPreferenceChange(null, null);
                            }
                        })
                        .show();
                // Returning true marks the click as handled.
                return true;
            }
        });
    }
}

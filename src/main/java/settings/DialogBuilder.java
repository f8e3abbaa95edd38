/*
 * Adjusts a vibration settings screen after the base fragment has configured it, removing or
 * hiding entries according to device capabilities reported by the DeviceConfig singleton and the
 * interfaces mValues implements. Device vibration support is handled first. Then the current
 * vibration mode of mValues decides which categories stay visible. Finally a device-wide icon
 * ordering rule updates the text category. Preferences fetched with findPreference are
 * null-checked, so a missing key simply skips that adjustment.
 */
package settings;

import android.annotation.SuppressLint;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;

@SuppressLint("ValidFragment")
public class DialogBuilder extends BasePreferenceFragment {
    private CheckBoxPreference buttonPreference;

    @Override
    public void configurePreferences(PreferenceScreen preferenceScreen) {
        // Base configuration runs before any removal or hiding here, so these adjustments apply on
        // top of whatever it sets up.
        super.configurePreferences(preferenceScreen);

        // Values implementing VibrationCapable never show the repeat option. Its dependency is
        // cleared before removal so it no longer stays linked to the preference it depended on.
        if (mValues instanceof VibrationCapable) {
            Preference vRepeat = findPreference(Preference.class, "vibration_repeat");
            if (vRepeat != null) {
                vRepeat.setDependency(null);
                preferenceScreen.removePreference(vRepeat);
            }
        }

        // When vibration is supported, only the LED entry is hidden. Otherwise the vibration
        // toggle, the repeat option and the count, length, delay and test entries are taken out.
        if (DeviceConfig.getInstance().isVibrationSupported()) {
            hidePreferences(preferenceScreen, "vibration_led");
        } else {
            Preference vibrationPref = findPreference(Preference.class, "vibration");
            if (vibrationPref != null) {
                preferenceScreen.removePreference(vibrationPref);
            }
            // Same repeat cleanup as above, repeated here for values that are not
            // VibrationCapable, whose repeat option is still on the screen.
            Preference vRepeat = findPreference(Preference.class, "vibration_repeat");
            if (vRepeat != null) {
                vRepeat.setDependency(null);
                preferenceScreen.removePreference(vRepeat);
            }
            removePreferences(null, "vibration_count", "vibration_length", "vibration_delay", "test_vibration");
            if (DeviceConfig.getInstance().isVibrationCountShown()) {
                hidePreferences(preferenceScreen, "vibration_count", "vibration_length", "vibration_delay", "vibration_led");
            }
        }

        // Only the categories belonging to the current vibration mode stay visible
        if (!DeviceConfig.getInstance().isVibrationCountShown()) {
            // When counts are not shown, the mode selector and every mode category are hidden
            // together, and no mode-specific branch below runs.
            hidePreferences(preferenceScreen, "vibration_mode",
                    "category_vibration_initial",
                    "category_vibration_icon",
                    "category_vibration_number",
                    "category_vibration_text",
                    "category_vibration_text_advanced",
                    "category_vibration_custom");
        } else if (mValues.getVibrationMode() == VibrationMode.ICON) {
            // Icon mode leaves the initial and icon categories visible and hides the number, text,
            // advanced text and custom ones.
            hidePreferences(preferenceScreen,
                    "category_vibration_number",
                    "category_vibration_text",
                    "category_vibration_text_advanced",
                    "category_vibration_custom");
        } else if (mValues.getVibrationMode() == VibrationMode.NUMBER) {
            hidePreferences(preferenceScreen,
                    "category_vibration_icon",
                    "category_vibration_text",
                    "category_vibration_text_advanced",
                    "category_vibration_custom");
            // The smart-mode switch is relabelled by what mValues supports: contact matching for
            // ContactMode, pulse for HeartRateSupport. With neither, the number entry and the
            // switch itself are removed.
            SwitchPreference smNum = findPreference(SwitchPreference.class, "vibration_number_smart_mode");
            if (smNum != null) {
                if (mValues instanceof SmartNumberSupport.ContactMode) {
                    smNum.setTitle(R.string.nd_vibration_customization_vibration_number_smart_mode_contact_title);
                    smNum.setEnabledSummary(R.string.nd_vibration_summary_smart_mode_contact_number);
                    smNum.setDisabledSummary(R.string.nd_vibration_summary_smart_mode_disabled_number);
                    smNum.setIcon(R.drawable.ic_alert_call_36dp);
                } else if (mValues instanceof HeartRateSupport) {
                    smNum.setTitle(R.string.nd_vibration_customization_vibration_number_smart_mode_heart_rate_title);
                    smNum.setEnabledSummary(R.string.nd_vibration_summary_smart_mode_heart_rate);
                    smNum.setDisabledSummary(R.string.nd_vibration_summary_smart_mode_disabled_number);
                    smNum.setIcon(R.drawable.ic_pulse_black_36dp);
                } else {
                    removePreferences(null, "vibration_number");
                    Preference category = findPreferenceByKey("category_vibration_number");
                    if (category != null && category instanceof PreferenceCategory) {
                        ((PreferenceCategory)category).removePreference(smNum);
                    }
                }
            }
            // Contact mode or icon support passes the icon-first key to updateCategory for the
            // number category.
            if (mValues instanceof SmartNumberSupport.ContactMode || mValues instanceof VibrationIconSupport) {
                updateCategory("category_vibration_number", "vibration_icon_first");
            }
        } else if (mValues.getVibrationMode() == VibrationMode.TEXT) {
            // Text mode keeps both text categories, including the advanced one, and hides the
            // other mode categories.
            hidePreferences(preferenceScreen,
                    "category_vibration_icon",
                    "category_vibration_number",
                    "category_vibration_custom");
            // The icon-first key goes to the text category when contact mode or icon support is
            // present, or when the device does not show vibration text.
            if (mValues instanceof SmartNumberSupport.ContactMode || mValues instanceof VibrationIconSupport || !DeviceConfig.getInstance().isVibrationTextShown()) {
                updateCategory("category_vibration_text", "vibration_icon_first");
            }
            if (mValues instanceof IconTextSupport && DeviceConfig.getInstance().isVibrationTextAdvancedShown()) {
                updateCategory("category_vibration_text", "vibration_icon_first");
            }
            // Devices that split long text pass the split option key to the advanced text
            // category.
            if (DeviceConfig.getInstance().isLongTextSplit()) {
                updateCategory("category_vibration_text_advanced", "vibration_text_split_long_text");
            }
        } else if (mValues.getVibrationMode() == VibrationMode.CUSTOM) {
            hidePreferences(preferenceScreen,
                    "category_vibration_icon",
                    "category_vibration_number",
                    "category_vibration_text",
                    "category_vibration_text_advanced");
        }

        // Runs after the mode branches for every mode, so this update reaches the text category
        // even when an earlier branch hid it.
        if (DeviceConfig.getInstance().isVibrationIconLast()) {
            updateCategory("category_vibration_text", "vibration_icon_first", "vibration_icon_last");
        }
    }

    @Override
    public void refreshPreferences() {
        super.refreshPreferences();

        // The base refresh always comes first, and DeviceConfig is synced after it on every
        // refresh.
        DeviceConfig.getInstance().syncSettings();
    }
}

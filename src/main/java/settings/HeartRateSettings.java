/*
 * Holds private references to preference widgets of several types and a FeatureManager, in a class
 * that extends BasePreferenceSettings. The class declares no constructor, initializers or methods,
 * so every field starts as null and gets a value only through later assignment.
 */
package settings;
import android.preference.Preference;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.MultiSelectListPreference;
import cz.fendezo.mibandtools.preference.SwitchEditTextPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.preference.TimePreferenceFromTo;
import cz.fendezo.mibandtools.preference.WeekdaysListPreference;

import manager.FeatureManager;

import base.BasePreferenceSettings;

// Preference fields of the settings screen.
public class HeartRateSettings extends BasePreferenceSettings {

    private EditTextPreference firstEditTextPreference;
    private EditTextPreference secondEditTextPreference;
    private EditTextPreference thirdEditTextPreference;
    private TimePreferenceFromTo timeRangePreference;
    private CheckBoxPreference firstCheckBoxPreference;
    private SwitchPreference firstSwitchPreference;
    /**
     * Declared with the plain android.preference.Preference type, so only the base Preference API
     * is reachable through this field without a cast, unlike its specialised siblings.
     */
    private Preference firstPreference;
    private SwitchEditTextPreference firstSwitchEditTextPreference;
    private MultiSelectListPreference modePreference;
    private CheckBoxPreference secondCheckBoxPreference;
    private WeekdaysListPreference weekdaysPreference;
    private Preference secondPreference;
    private SwitchEditTextPreference secondSwitchEditTextPreference;
    private SwitchPreference secondSwitchPreference;
    private CheckBoxPreference thirdCheckBoxPreference;
    private CheckBoxPreference fourthCheckBoxPreference;
    private CheckBoxPreference fifthCheckBoxPreference;
    /**
     * The only field that is not a preference widget; like the others it is private and stays null
     * until assigned.
     */
    private FeatureManager featureManager;
}

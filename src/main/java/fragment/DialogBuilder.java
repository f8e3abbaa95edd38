/*
 * Declares a preference-screen fragment built on BasePreferenceFragment that holds a Settings
 * object and eighteen preference fields of several kinds: icon lists, switches, text fields,
 * combined switch-and-text fields, lists, a checkbox and two plain preferences.
 */
package fragment;

import android.annotation.SuppressLint;
import android.preference.Preference;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.IconListPreference;
import cz.fendezo.mibandtools.preference.ListPreference;
import cz.fendezo.mibandtools.preference.SwitchEditTextPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;

import base.BasePreferenceFragment;

import data.Settings;

/**
 * The lint suppression silences Android's ValidFragment check, which flags fragment classes the
 * system may not be able to re-create itself; it has no effect at runtime.
 */
@SuppressLint("ValidFragment")
public class DialogBuilder extends BasePreferenceFragment {
  private Settings settings;
  private IconListPreference firstIconListPreference;
  private SwitchPreference firstSwitchPreference;
  private EditTextPreference firstEditTextPreference;
  private SwitchPreference secondSwitchPreference;
  private ListPreference firstListPreference;
  private SwitchEditTextPreference firstSwitchEditTextPreference;
  private EditTextPreference secondEditTextPreference;
  private ListPreference secondListPreference;
  private CheckBoxPreference checkBoxPreference;
  private SwitchEditTextPreference secondSwitchEditTextPreference;
  private EditTextPreference thirdEditTextPreference;
  private EditTextPreference fourthEditTextPreference;
  private IconListPreference secondIconListPreference;
  private SwitchEditTextPreference thirdSwitchEditTextPreference;
  /**
   * These two fields use the framework's base Preference type, while the other preference fields
   * use the imported preference subclasses.
   */
  private Preference firstPreference;
  private Preference secondPreference;
  private ListPreference thirdListPreference;
  private ListPreference fourthListPreference;
}

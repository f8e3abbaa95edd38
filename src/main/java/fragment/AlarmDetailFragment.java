/*
 * Declares a class extending ArrayAdapterBase whose only members are private fields: preference
 * widgets, mostly from the mibandtools preference package, plus a helper, a data store, two
 * boolean mode flags and an index, with no methods declared.
 */
package fragment;

import android.annotation.SuppressLint;
import android.preference.Preference;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.IconListPreference;
import cz.fendezo.mibandtools.preference.ListPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.preference.TimePreference;
import cz.fendezo.mibandtools.preference.TimePreferenceFromTo;
import cz.fendezo.mibandtools.preference.WeekdaysListPreference;

import data.DataStore;

import helper.AlarmHelper;

/**
 * Silences Android lint's ValidFragment check, which concerns whether the framework can re-create
 * this fragment class through a public no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class AlarmDetailFragment extends ArrayAdapterBase {
    private ListPreference modePreference;
    private SwitchPreference enableSwitch;
    private EditTextPreference textPreference;
    private IconListPreference iconPreference;
    private EditTextPreference durationPreference;
    private WeekdaysListPreference weekdaysPreference;
    private TimePreferenceFromTo timeRangePreference;
    private TimePreference timePreference;
    private ListPreference choicePreference;
    private WeekdaysListPreference extraWeekdaysPreference;
    private SwitchPreference repeatSwitch;
    private EditTextPreference countPreference;
    private SwitchPreference vibrateSwitch;
    private SwitchPreference lightSwitch;
    private EditTextPreference delayPreference;
    /**
     * The only widget typed as the plain android.preference.Preference rather than a mibandtools
     * subclass.
     */
    private Preference buttonPreference;
    /**
     * Only this field has an explicit initializer, and it matches Java's default, so every field
     * starts as null, false or zero.
     */
    private boolean ignoreChanges = false;
    private AlarmHelper helper;
    private DataStore dataStore;
    private boolean editMode;
    private boolean newAlarm;
    private int alarmIndex;
}

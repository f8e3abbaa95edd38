package ui;

import android.annotation.SuppressLint;
import android.preference.Preference;
import android.text.InputFilter;
import android.text.InputType;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.IconListPreference;
import cz.fendezo.mibandtools.preference.ListPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.preference.TimePreference;
import cz.fendezo.mibandtools.preference.TimePreferenceFromTo;
import cz.fendezo.mibandtools.preference.WeekdaysListPreference;
import cz.fendezo.mibandtools.widget.PreferenceTips;

import model.Alarm;

/**
 * Preference screen that edits the alarm held in helper. Each control's listener writes straight
 * into helper. Only a repeat mode change saves the alarm right away.
 */
@SuppressLint("ValidFragment")
public class AlarmDetailFragment extends PreferenceFragment {

    private SwitchPreference ledPreference;
    private EditTextPreference durationPreference;
    private EditTextPreference themeAttr034;
    private SwitchPreference clientConfigUuid;
    private SwitchPreference SIGNATURE_BYTES_ONE;
    private EditTextPreference indicateUuid;
    private EditTextPreference textPreference;
    private TimePreference serviceUuidF;
    private ListPreference modePreference;
    private Preference buttonPreference;
    private IconListPreference iconPreference;
    private ListPreference choicePreference;
    private TimePreferenceFromTo bandServiceUuid;
    private WeekdaysListPreference characteristicUuid;
    private WeekdaysListPreference descriptorUuid;
    private SwitchPreference onActivityCreated;
    private boolean hasDefaults;
    private boolean inverted;
    private boolean ignoredNameKey = false;

    @Override
    public void onCreatePreferences() {
        super.onCreatePreferences();
        serviceUuidF = findPreference(TimePreference.class, "time");
        if (serviceUuidF != null) {
            serviceUuidF.setTime(helper.getTime());
            serviceUuidF.setOnTimeChangedListener(new TimePreference.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(cz.fendezo.mibandtools.preference.Preference preference, long time) {
                    // The comparison must run before setTime below. Once the time is set, the two
                    // values are always equal and the flag would never be raised.
                    if (time != helper.getTime()) {
                        helper.setChanged(true);
                    }

                    helper.setTime(time);

                    applySummary(getActivity(), helper.getSummaryText(getActivity()));
                }
            });
        }

        buttonPreference = findPreference(Preference.class, "timer");
        if (buttonPreference != null) {
            buttonPreference.setSummary(TimeFormat.formatMinutes(helper.getMinutes()));
            buttonPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    com.wdullaer.materialdatetimepicker.time.l1l1l111111ll1l1lllll111llll1lll1llll1l1l1ll111l1l111llllllllll1ll111ll1l11ll1l111l11l1l1lllllllll1ll1l1ll1llll1111ll1.lll11ll1llll1111l1l1l1111ll11l11l1l1l1lll11lllll1l111lll11l1llll1ll1l1llll11l1l1ll111111lll1111l1ll11llll11l11l111l11l11lll111l(new com.wdullaer.materialdatetimepicker.time.l1l1l111111ll1l1lllll111llll1lll1llll1l1l1ll111l1l111llllllllll1ll111ll1l11ll1l111l11l1l1lllllllll1ll1l1ll1llll1111ll1.l11ll11l1111l11111lllll1lll1111ll111lllll1lll1ll11111lll11111l1l11ll1l1l11lll1ll1111l11ll1l1l1lll11l1l1lll1lll1lllllll() {
                                @Override
                                public void l1llll1lll1l1llll111l11ll111l1ll11l1ll1111111l1lll1lll1l1ll111111ll11l1l1llll1llll111ll1l111llll1ll1l1l111ll11l1111l111l111l11l(RadialPickerLayout radialPickerLayout, int millis) {
                                    // Picking minutes stores them as the last timer value, clears
                                    // the changed flag and resets the time to 0. Both summaries
                                    // are refreshed only after helper holds the new minutes.
                                    ignoredNameKey = true;
                                    AppConfig.getInstance().setLastTimerMinutes(millis);
                                    AppConfig.getInstance().save();
                                    helper.setChanged(false);
                                    helper.setTime(0L);
                                    helper.setMinutes(millis);
                                    applySummary(getActivity(), helper.getSummaryText(getActivity()));
                                    buttonPreference.setSummary(TimeFormat.formatMinutes(helper.getMinutes()));
                                }
                            }, 3,
                            helper.getMinutes(), R.string.ok, 0, 0)
                            .l11111llll11l1l111l111lll1ll1l1l111111111l1llll1111111111llll1llllll1l1l1l11l11lllll111l11l1l111l1l1111l11l11lll1111l1ll11lllll(getActivity().getSupportFragmentManager(), "MaterialMinutePickerDialog");
                    return true;
                }
            });
        }

        modePreference = findPreference(ListPreference.class, "repeat_mode");
        if (modePreference != null) {
            // Only entries 1 and 2 of R.array.repeat_mode are offered. The entry values are the
            // display strings themselves, so the listener below maps a choice back to a mode code
            // by string equality.
            CharSequence[] entries = new CharSequence[]{
                    getResources().getStringArray(R.array.repeat_mode)[1],
                    getResources().getStringArray(R.array.repeat_mode)[2],
            };
            modePreference.setEntries(entries);
            modePreference.setEntryValues(entries);
            modePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    int original = helper.getRepeatMode();
                    // The array index is the mode code, so R.array.repeat_mode must keep that
                    // order. A string that matches no entry falls through to mode 0.
                    if (newValue.equals(getResources().getStringArray(R.array.repeat_mode)[1])) {
                        helper.setRepeatMode(1);
                    } else if (newValue.equals(getResources().getStringArray(R.array.repeat_mode)[2])) {
                        helper.setRepeatMode(2);
                    } else if (newValue.equals(getResources().getStringArray(R.array.repeat_mode)[3])) {
                        helper.setRepeatMode(3);
                    } else if (newValue.equals(getResources().getStringArray(R.array.repeat_mode)[4])) {
                        // Mode 4 is refused with a toast when Alarm.getSmartAlarm() returns null.
                        // Returning false keeps the previous choice.
                        if (Alarm.getSmartAlarm() == null) {
                            ToastHelper.show(getActivity(), getActivity().getString(R.string.nda_repeat_mode_days_smart_invalid_toast, Constants.MAX_SMART_ALARMS), true);
                            return false;
                        }
                        helper.setRepeatMode(4);
                    } else if (newValue.equals(getResources().getStringArray(R.array.repeat_mode)[5])) {
                        helper.setRepeatMode(5);
                    } else {
                        helper.setRepeatMode(0);
                    }
                    // The alarm is saved and the screen rebuilt only when the code really changed,
                    // so picking the current mode again does nothing.
                    if (original != helper.getRepeatMode()) {
                        AppConfig.getInstance().saveAlarm(helper);
                        refreshPreferences();
                    }
                    return true;
                }
            });
            // helper.getRepeatMode() is used as an array index and must lie within
            // R.array.repeat_mode.
            modePreference.setValue(getActivity().getResources().getStringArray(R.array.repeat_mode)[helper.getRepeatMode()]);
        }

        indicateUuid = findPreference(EditTextPreference.class, "repeat_minutes");
        if (indicateUuid != null) {
            indicateUuid.setText(String.valueOf(helper.getMinutes()));
            indicateUuid.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            // The filter allows 0 to 1440, but the listener rejects 0, so accepted values run from
            // 1 to 1440.
            indicateUuid.getEditText().setFilters(new InputFilter[]{new MinMaxInputFilter(0, 1440)});
            indicateUuid.getEditText().setSelectAllOnFocus(true);
            indicateUuid.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (!InputChecks.isValid(newValue)) {
                        return false;
                    }

                    // InputChecks.isValid runs first. Otherwise a non-numeric string would make
                    // Integer.valueOf throw here.
                    int val = Integer.valueOf(newValue.toString());
                    if (val == 0) {
                        return false;
                    }
                    helper.setMinutes(val);
                    indicateUuid.setSummary(helper.getRepeatSummary(getActivity()));
                    return true;
                }
            });

            // This calls the listener by hand with the stored text to fill in the first summary.
            // It also writes the value back into helper. A stored 0 is rejected and leaves the
            // summary unset.
            indicateUuid.getOnPreferenceChangeListener().onPreferenceChange(indicateUuid, indicateUuid.getText());
        }

        textPreference = findPreference(EditTextPreference.class, "repeat_hours");
        if (textPreference != null) {
            textPreference.setText(String.valueOf(helper.getHours()));
            textPreference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            // The filter allows 0 to 24, but the listener rejects 0, so accepted hours run from 1
            // to 24.
            textPreference.getEditText().setFilters(new InputFilter[]{new MinMaxInputFilter(0, 24)});
            textPreference.getEditText().setSelectAllOnFocus(true);
            textPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (!InputChecks.isValid(newValue)) {
                        return false;
                    }

                    int val = Integer.valueOf(newValue.toString());
                    if (val == 0) {
                        return false;
                    }
                    helper.setHoursValue(val);
                    textPreference.setSummary(helper.getRepeatSummary(getActivity()));
                    return true;
                }
            });

            // This fills in the first summary the same way as repeat_minutes above.
            textPreference.getOnPreferenceChangeListener().onPreferenceChange(textPreference, textPreference.getText());
        }

        characteristicUuid = findPreference(WeekdaysListPreference.class, "repeat_days");
        if (characteristicUuid != null) {
            characteristicUuid.setValues(helper.getDays());
            // The days control shows as checked only in repeat mode 4.
            characteristicUuid.setChecked(helper.getRepeatMode() == 4);
        }

        bandServiceUuid = findPreference(TimePreferenceFromTo.class, "repeat_between");
        if (bandServiceUuid != null) {
            bandServiceUuid.setFrom(helper.getFrom(), helper.getTo());
            bandServiceUuid.setOnFromChangedListener(new cz.fendezo.mibandtools.preference.TimePreference.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(cz.fendezo.mibandtools.preference.Preference preference, long time) {
                    // An unchanged time is stored as null, not as the same value. setTo below
                    // follows the same rule.
                    helper.setFrom(time != helper.getFrom() ? time : null);
                }
            });
            bandServiceUuid.setOnToChangedListener(new cz.fendezo.mibandtools.preference.TimePreference.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(cz.fendezo.mibandtools.preference.Preference preference, long time) {
                    helper.setTo(time != helper.getTo() ? time : null);
                }
            });
        }

        descriptorUuid = findPreference(WeekdaysListPreference.class, "repeat_between_days");
        if (descriptorUuid != null) {
            descriptorUuid.setValues(helper.getBetweenDays());
        }

        themeAttr034 = findPreference(EditTextPreference.class, "early_bird");
        if (themeAttr034 != null) {
            themeAttr034.setText(String.valueOf(helper.getEarlyBird()));
            themeAttr034.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            // Unlike the repeat fields, 0 is accepted here, so the range is 0 to 30.
            themeAttr034.getEditText().setFilters(new InputFilter[]{new MinMaxInputFilter(0, 30)});
            themeAttr034.getEditText().setSelectAllOnFocus(true);
            themeAttr034.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (InputChecks.isValid(newValue)) {
                        helper.setEarlyBird(Integer.valueOf((String) newValue));
                        setEarlyBirdSummary(preference, newValue);

                        applySummary(getActivity(), helper.getSummaryText(getActivity()));

                        return true;
                    }
                    return false;
                }
            });
        }

        // The label, icon and notification_area preferences are used without a null check. They
        // must exist in the preference hierarchy.
        durationPreference = findPreference(EditTextPreference.class, "label");
        durationPreference.setSummary(helper.getLabel());
        durationPreference.setText(helper.getLabel());
        durationPreference.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        durationPreference.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
        durationPreference.getEditText().setSelectAllOnFocus(true);
        durationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String value = null;
                // An empty or whitespace-only label is stored as null and shows the placeholder
                // summary. Any other label is stored untrimmed.
                if (newValue == null || newValue.toString().trim().equals("")) {
                    preference.setSummary(R.string.nda_label_summary_empty);
                } else {
                    preference.setSummary(String.valueOf(newValue));
                    value = String.valueOf(newValue);
                }

                helper.setLabel(value);

                applySummary(getActivity(), helper.getSummaryText(getActivity()));
                return true;
            }
        });
        // This fills in the first summary from the stored label; a null label takes the
        // placeholder path.
        durationPreference.getOnPreferenceChangeListener().onPreferenceChange(durationPreference, helper.getLabel());

        iconPreference = findPreference(IconListPreference.class, "icon");
        int[] icons = Alarm.ICONS;
        iconPreference.setIcons(icons);
        iconPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A null choice falls back to icon 0. The index must lie within Alarm.ICONS, or
                // the lookup below and the one at the end throw.
                helper.setIconIndex(newValue == null ? 0 : (Integer) newValue);
                iconPreference.setIcon(Alarm.ICONS[helper.getIconIndex()]);
                return true;
            }
        });

        iconPreference.setIcon(icons[helper.getIconIndex()]);

        ledPreference = findPreference(SwitchPreference.class, "notification_area");
        ledPreference.setChecked(helper.isNotificationArea());

        choicePreference = findPreference(ListPreference.class, "button_action");
        if (choicePreference != null) {

            CharSequence[] entries;
            // Timer alarms offer restart but no snooze. Other alarms offer four snooze lengths but
            // no restart.
            if (helper.isTimer()) {
                entries = new CharSequence[]{
                        getResources().getString(R.string.button_action_none),
                        getResources().getString(R.string.button_action_dismiss),
                        getResources().getString(R.string.button_action_restart)
                };
            } else {
                entries = new CharSequence[]{
                        getResources().getString(R.string.button_action_none),
                        getResources().getString(R.string.button_action_dismiss),
                        getResources().getString(R.string.button_action_snooze, 5),
                        getResources().getString(R.string.button_action_snooze, 10),
                        getResources().getString(R.string.button_action_snooze, 15),
                        getResources().getString(R.string.button_action_snooze, 30)
                };
            }
            choicePreference.setEntries(entries);
            choicePreference.setEntryValues(entries);
            choicePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // 0 = none, 1 = dismiss, 2 = restart, 100 + minutes = snooze
                    if (newValue.equals(getResources().getString(R.string.button_action_dismiss))) {
                        helper.setButtonAction(1);
                    } else if (newValue.equals(getResources().getString(R.string.button_action_restart))) {
                        helper.setButtonAction(2);
                    } else if (newValue.equals(getResources().getString(R.string.button_action_snooze, 5))) {
                        helper.setButtonAction(105);
                    } else if (newValue.equals(getResources().getString(R.string.button_action_snooze, 10))) {
                        helper.setButtonAction(110);
                    } else if (newValue.equals(getResources().getString(R.string.button_action_snooze, 15))) {
                        helper.setButtonAction(115);
                    } else if (newValue.equals(getResources().getString(R.string.button_action_snooze, 30))) {
                        helper.setButtonAction(130);
                    } else {
                        helper.setButtonAction(0);
                    }

                    return true;
                }
            });

            // This reverses the mapping above. The snooze label is rebuilt from
            // helper.getSnoozeMinutes(), so it matches a listed entry only for 5, 10, 15 or 30
            // minutes.
            String val;
            if (helper.getButtonActionCode() == 1) {
                val = getResources().getString(R.string.button_action_dismiss);
            } else if (helper.getButtonActionCode() == 2) {
                val = getResources().getString(R.string.button_action_restart);
            } else if (helper.isSnoozeFromHelper()) {
                val = getResources().getString(R.string.button_action_snooze, helper.getSnoozeMinutes());
            } else {
                val = getResources().getString(R.string.button_action_none);
            }
            choicePreference.setValue(val);
        }

        onActivityCreated = findPreference(SwitchPreference.class, "shake_to_dismiss");
        if (onActivityCreated != null) {
            onActivityCreated.setChecked(helper.isShakeToDismiss());
            // Tablets get a different title for the same switch.
            if (DeviceInfo.isTablet(getActivity())) {
                onActivityCreated.setTitle(R.string.nda_shake_to_dismiss_tablet_title);
            }
            // The tip is attached only when there is no OLED display.
            if (!AppConfig.getInstance().hasOledDisplay()) {
                PreferenceTips.attachDefaultTip(getActivity(), onActivityCreated, R.string.nda_shake_to_dismiss_dialog_content);
            }
        }

        clientConfigUuid = findPreference(SwitchPreference.class, "safety_sound_alarm");
        if (clientConfigUuid != null) {
            clientConfigUuid.setChecked(helper.isSafetySound());
        }

        SIGNATURE_BYTES_ONE = findPreference(SwitchPreference.class, "turn_bluetooth_on");
        if (SIGNATURE_BYTES_ONE != null) {
            SIGNATURE_BYTES_ONE.setChecked(helper.isBluetoothOn());
            PreferenceTips.attachDefaultTip(getActivity(), SIGNATURE_BYTES_ONE, R.string.nda_turn_bluetooth_on_dialog_content);
        }

        // This one-shot flag binds the summary of the timer button for timer alarms, or of the
        // time picker otherwise. It is cleared so the binding happens once.
        if (hasDefaults) {
            Preference preference;
            if (helper.isTimer()) {
                ignoredNameKey = true;
                preference = buttonPreference;
            } else {
                preference = serviceUuidF;
            }
            bindSummary(preference);
            hasDefaults = false;
        }
        // This one-shot flag binds the repeat mode summary only when helper is not yet among the
        // saved alarms. It is cleared either way.
        if (inverted) {
            if (!AppConfig.getInstance().getAlarms().contains(helper)) {
                bindSummary(modePreference);
            }
            inverted = false;
        }
        setTimerSummaryFromHelper(helper.getRepeatMode() == 4 ? true : false);
        // Shown only without an OLED display, and at most once for the key
        // "smart_alarm_more_info".
        if (helper.getRepeatMode() == 4 && !AppConfig.getInstance().hasOledDisplay()) {
            PreferenceTips.showOnce(getActivity(), "smart_alarm_more_info", R.string.smart_alarm_more_info_title, AppConfig.getInstance().hasOledDisplay() ? R.string.smart_alarm_more_info_content_oled : R.string.smart_alarm_more_info_content, R.drawable.ic_info_outline_black_48dp);
        }
    }

}

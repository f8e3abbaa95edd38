package ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;

import com.wdullaer.materialdatetimepicker.time.MinutePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.IconListPreference;
import cz.fendezo.mibandtools.preference.ListPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.preference.SwitchEditTextPreference;
import cz.fendezo.mibandtools.preference.TimePreference;
import cz.fendezo.mibandtools.preference.TimePreferenceFromTo;
import cz.fendezo.mibandtools.preference.WeekdaysListPreference;
import cz.fendezo.mibandtools.widget.AllowEmergencyCallsPreference;
import cz.fendezo.mibandtools.widget.PreferenceTips;

import adapter.AlarmAdapter;
import device.DeviceLimits;
import dialog.DialogBuilder;
import fragment.BasePreferenceFragment;
import model.Alarm;
import settings.AppSettings;
import util.AlarmScheduler;
import util.DeviceInfo;
import util.Toaster;
import utils.DateUtils;

/**
 * Preference screen that edits the alarm held in helper. Each control's listener writes straight
 * into helper. Only a repeat mode change saves the alarm right away; the rest is saved, and the
 * alarm scheduled, when the screen is left.
 */
@SuppressLint("ValidFragment")
public class AlarmDetailFragment extends BasePreferenceFragment {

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
    private Alarm helper;
    private AlarmAdapter<Alarm> store;
    private int interval;

    public AlarmDetailFragment(Alarm helper, AlarmAdapter<Alarm> store, boolean hasDefaults, boolean inverted) {
        this.helper = helper;
        this.store = store;
        this.hasDefaults = hasDefaults;
        this.inverted = inverted;

        // Cached once here and 0 without a helper; getPreferencesResource reads the helper's
        // repeat mode live instead.
        this.interval = helper != null ? helper.getRepeatMode() : 0;
    }

    // Picks the preference layout that matches the alarm's repeat mode.
    @Override
    public int getPreferencesResource() {
        if (helper == null) {
            return 0;
        } else if (helper.getRepeatMode() == 0) {
            return R.xml.fragment_alarm_notification_0_one_time;
        } else if (helper.getRepeatMode() == 1) {
            return R.xml.fragment_alarm_notification_1_minutes;
        } else if (helper.getRepeatMode() == 2) {
            return R.xml.fragment_alarm_notification_2_hours;
        } else if (helper.getRepeatMode() == 3) {
            return R.xml.fragment_alarm_notification_3_days;
        } else if (helper.getRepeatMode() == 4) {
            return R.xml.fragment_alarm_notification_4_days_smart;
        } else if (helper.getRepeatMode() == 5) {
            return R.xml.fragment_alarm_notification_5_timer;
        } else {
            // Modes outside 0 to 5 get no layout, the same result as a missing helper.
            return 0;
        }
    }

    @Override
    public int[] getPreferencesResources() {
        // Mode 4 uses the smart-days layout, which gets no category XML; a null helper also
        // yields null.
        if (helper != null && helper.getRepeatMode() != 4) {
            return new int[] {
                    R.xml.fragment_alarm_notification_categories
            };
        } else {
            return null;
        }
    }

    @Override
    public void onPreferencesReady() {
        Context context = getActivity();
        // Assumes a non-null helper; with a null one this call throws, unlike the guarded getters.
        setTitle(context, helper.getLabel(context));
        setTitleFromId(context, helper.isRepeatModeFive() ? R.string.subtitle_timer_notification : R.string.subtitle_alarm_notification);
    }

    @Override
    public Fragment createFragmentOrNull() {
        return new NotificationPreferenceFragment(R.xml.fragment_alarm_notification_bottom, "more_info", new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new DialogBuilder.Builder(getActivity())
                        .title(R.string.smart_alarm_more_info_title)
                        .content(AppSettings.getInstance().supportsDisplay()
                                ? R.string.smart_alarm_more_info_content_oled
                                : R.string.smart_alarm_more_info_content)
                        .iconRes(R.drawable.ic_info_outline_black_48dp)
                        .limitIconSize()
                        .positiveText(R.string.ok)
                        .show();

                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Add the entry to the adapter when it is not among the saved alarms
        if (!AppSettings.getInstance().getAlarms().contains(helper) && this.store != null) {
            this.store.add(helper);
        }
        // Settings are saved on every resume, even when nothing was added.
        AppSettings.getInstance().save();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateSummaries();
    }

    /**
     * Takes the values that have no listener of their own into helper, saves it and, while it is
     * enabled and a band is set, schedules it and hands it to the band.
     */
    public void updateSummaries() {
        if (characteristicUuid != null) { helper.setRepeatDays(characteristicUuid.getValueText()); }
        if (descriptorUuid != null) { helper.setRepeatBetweenDays(descriptorUuid.getValueText()); }
        if (ledPreference != null) { helper.setNotificationArea(ledPreference.isChecked()); }
        if (onActivityCreated != null) { helper.setShakeToDismiss(onActivityCreated.isChecked()); }
        if (clientConfigUuid != null) { helper.setSafetySound(clientConfigUuid.isChecked()); }
        if (SIGNATURE_BYTES_ONE != null) { helper.setTurnBluetoothOn(SIGNATURE_BYTES_ONE.isChecked()); }
        // A timer picked on this screen starts now.
        if (helper.isRepeatModeFive() && ignoredNameKey) {
            helper.setTime(System.currentTimeMillis());
            ignoredNameKey = false;
        }
        // A smart alarm takes its band slot; one that left mode 4 gives it back.
        if (helper.getRepeatMode() == 4 || interval == 4) {
            helper.applySmartState(getActivity(), helper.isEnabled(), helper.getRepeatMode() != 4);
            interval = helper.getRepeatMode();
        }
        AppSettings.getInstance().saveAlarm(helper);
        // Scheduling only happens when a band is set; otherwise nothing is scheduled.
        if (helper.isEnabled() && AppSettings.getInstance().isAddressSet()) {
            AlarmScheduler.schedule(getActivity(), helper);
        }
        if (helper.isChanged()) {
            helper.setChanged(false);
            helper.setDirty(getActivity());
        }
    }

    /** Whether emergency calls are let through: a negative or zero count is off. */
    public boolean isEnabled() {
        return helper.getAllowEmergencyCalls() > 0;
    }

    public int getCallCount() {
        return helper.getAllowEmergencyCalls();
    }

    public void setCallCount(int callCount) {
        helper.setAllowEmergencyCalls(callCount);
    }

    /** Whether the text is a whole number of digits only. */
    private static boolean isNumber(Object value) {
        return value != null && value.toString().matches("[0-9]+");
    }

    @Override
    public void updatePreferences() {
        serviceUuidF = findPreferenceByKey(TimePreference.class, "time");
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

                    applyEarlyBird(getActivity(), helper.getTimeText(getActivity()));
                }
            });
        }

        buttonPreference = findPreferenceByKey(Preference.class, "timer");
        if (buttonPreference != null) {
            buttonPreference.setSummary(DateUtils.formatHoursMinutes(helper.getRepeatMinutes()));
            buttonPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    MinutePickerDialog.newInstance(new MinutePickerDialog.OnValueSelectedListener() {
                                @Override
                                public void onTimeSet(RadialPickerLayout radialPickerLayout, int millis) {
                                    // Picking minutes stores them as the last timer value, clears
                                    // the changed flag and resets the time to 0. Both summaries
                                    // are refreshed only after helper holds the new minutes.
                                    ignoredNameKey = true;
                                    AppSettings.getInstance().setLastTimerMinutes(millis);
                                    AppSettings.getInstance().save();
                                    helper.setChanged(false);
                                    helper.setTime(0L);
                                    helper.setRepeatMinutes(millis);
                                    applyEarlyBird(getActivity(), helper.getTimeText(getActivity()));
                                    buttonPreference.setSummary(DateUtils.formatHoursMinutes(helper.getRepeatMinutes()));
                                }
                            }, 3,
                            helper.getRepeatMinutes(), R.string.ok, 0, 0)
                            .show(getActivity().getSupportFragmentManager(), "MaterialMinutePickerDialog");
                    return true;
                }
            });
        }

        modePreference = findPreferenceByKey(ListPreference.class, "repeat_mode");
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
                        // Mode 4 is refused with a toast when Alarm.getFirstDay() returns null.
                        // Returning false keeps the previous choice.
                        if (Alarm.getFirstDay() == null) {
                            Toaster.showToast(getActivity(), getActivity().getString(R.string.nda_repeat_mode_days_smart_invalid_toast, DeviceLimits.SMART_ALARM_SLOTS), true);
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
                        AppSettings.getInstance().saveAlarm(helper);
                        resetPreferences();
                    }
                    return true;
                }
            });
            // helper.getRepeatMode() is used as an array index and must lie within
            // R.array.repeat_mode.
            modePreference.setValue(getActivity().getResources().getStringArray(R.array.repeat_mode)[helper.getRepeatMode()]);
        }

        indicateUuid = findPreferenceByKey(EditTextPreference.class, "repeat_minutes");
        if (indicateUuid != null) {
            indicateUuid.setText(String.valueOf(helper.getRepeatMinutes()));
            indicateUuid.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            // The filter allows 0 to 1440, but the listener rejects 0, so accepted values run from
            // 1 to 1440.
            indicateUuid.getEditText().setFilters(new InputFilter[]{new MinMaxInputFilter(0, 1440)});
            indicateUuid.getEditText().setSelectAllOnFocus(true);
            indicateUuid.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (!isNumber(newValue)) {
                        return false;
                    }

                    // isNumber runs first. Otherwise a non-numeric string would make
                    // Integer.valueOf throw here.
                    int val = Integer.valueOf(newValue.toString());
                    if (val == 0) {
                        return false;
                    }
                    helper.setRepeatMinutes(val);
                    indicateUuid.setSummary(helper.getRepeatText(getActivity()));
                    return true;
                }
            });

            // This calls the listener by hand with the stored text to fill in the first summary.
            // It also writes the value back into helper. A stored 0 is rejected and leaves the
            // summary unset.
            indicateUuid.getOnPreferenceChangeListener().onPreferenceChange(indicateUuid, indicateUuid.getText());
        }

        textPreference = findPreferenceByKey(EditTextPreference.class, "repeat_hours");
        if (textPreference != null) {
            textPreference.setText(String.valueOf(helper.getRepeatHours()));
            textPreference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            // The filter allows 0 to 24, but the listener rejects 0, so accepted hours run from 1
            // to 24.
            textPreference.getEditText().setFilters(new InputFilter[]{new MinMaxInputFilter(0, 24)});
            textPreference.getEditText().setSelectAllOnFocus(true);
            textPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (!isNumber(newValue)) {
                        return false;
                    }

                    int val = Integer.valueOf(newValue.toString());
                    if (val == 0) {
                        return false;
                    }
                    helper.setRepeatHours(val);
                    textPreference.setSummary(helper.getRepeatText(getActivity()));
                    return true;
                }
            });

            // This fills in the first summary the same way as repeat_minutes above.
            textPreference.getOnPreferenceChangeListener().onPreferenceChange(textPreference, textPreference.getText());
        }

        characteristicUuid = findPreferenceByKey(WeekdaysListPreference.class, "repeat_days");
        if (characteristicUuid != null) {
            characteristicUuid.setValues(helper.getRepeatDays());
            // The days control shows as checked only in repeat mode 4.
            characteristicUuid.setChecked(helper.getRepeatMode() == 4);
        }

        bandServiceUuid = findPreferenceByKey(TimePreferenceFromTo.class, "repeat_between");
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

        descriptorUuid = findPreferenceByKey(WeekdaysListPreference.class, "repeat_between_days");
        if (descriptorUuid != null) {
            descriptorUuid.setValues(helper.getRepeatBetweenDays());
        }

        themeAttr034 = findPreferenceByKey(EditTextPreference.class, "early_bird");
        if (themeAttr034 != null) {
            themeAttr034.setText(String.valueOf(helper.getEarlyBird()));
            themeAttr034.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            // Unlike the repeat fields, 0 is accepted here, so the range is 0 to 30.
            themeAttr034.getEditText().setFilters(new InputFilter[]{new MinMaxInputFilter(0, 30)});
            themeAttr034.getEditText().setSelectAllOnFocus(true);
            themeAttr034.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (isNumber(newValue)) {
                        helper.setEarlyBird(Integer.valueOf((String) newValue));
                        updateSummary(preference, newValue);

                        applyEarlyBird(getActivity(), helper.getTimeText(getActivity()));

                        return true;
                    }
                    return false;
                }
            });
        }

        // The label, icon and notification_area preferences are used without a null check. They
        // must exist in the preference hierarchy.
        durationPreference = findPreferenceByKey(EditTextPreference.class, "label");
        durationPreference.setSummary(helper.getLabelValue());
        durationPreference.setText(helper.getLabelValue());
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

                applyEarlyBird(getActivity(), helper.getTimeText(getActivity()));
                return true;
            }
        });
        // This fills in the first summary from the stored label; a null label takes the
        // placeholder path.
        durationPreference.getOnPreferenceChangeListener().onPreferenceChange(durationPreference, helper.getLabelValue());

        iconPreference = findPreferenceByKey(IconListPreference.class, "icon");
        int[] icons = Alarm.BLACK_ICONS;
        iconPreference.setIcons(icons);
        iconPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A null choice falls back to icon 0. The index must lie within Alarm.BLACK_ICONS, or
                // the lookup below and the one at the end throw.
                helper.setIcon(newValue == null ? 0 : (Integer) newValue);
                iconPreference.setIcon(Alarm.BLACK_ICONS[helper.getIconIndex()]);
                return true;
            }
        });

        iconPreference.setIcon(icons[helper.getIconIndex()]);

        ledPreference = findPreferenceByKey(SwitchPreference.class, "notification_area");
        ledPreference.setChecked(helper.isNotificationArea());

        choicePreference = findPreferenceByKey(ListPreference.class, "button_action");
        if (choicePreference != null) {

            CharSequence[] entries;
            // Timer alarms offer restart but no snooze. Other alarms offer four snooze lengths but
            // no restart.
            if (helper.isRepeatModeFive()) {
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
            // helper.getSnoozeOffset(), so it matches a listed entry only for 5, 10, 15 or 30
            // minutes.
            String val;
            if (helper.getButtonAction() == 1) {
                val = getResources().getString(R.string.button_action_dismiss);
            } else if (helper.getButtonAction() == 2) {
                val = getResources().getString(R.string.button_action_restart);
            } else if (helper.hasSnoozeOffset()) {
                val = getResources().getString(R.string.button_action_snooze, helper.getSnoozeOffset());
            } else {
                val = getResources().getString(R.string.button_action_none);
            }
            choicePreference.setValue(val);
        }

        onActivityCreated = findPreferenceByKey(SwitchPreference.class, "shake_to_dismiss");
        if (onActivityCreated != null) {
            onActivityCreated.setChecked(helper.isShakeToDismiss());
            // Tablets get a different title for the same switch.
            if (DeviceInfo.isLargeScreen(getActivity())) {
                onActivityCreated.setTitle(R.string.nda_shake_to_dismiss_tablet_title);
            }
            // The tip is attached only when there is no OLED display.
            if (!AppSettings.getInstance().supportsDisplay()) {
                PreferenceTips.attachDefaultTip(getActivity(), onActivityCreated, R.string.nda_shake_to_dismiss_dialog_content);
            }
        }

        SwitchEditTextPreference emergencyCalls = findPreferenceByKey(SwitchEditTextPreference.class, "allow_emergency_calls");
        if (emergencyCalls != null) {
            new AllowEmergencyCallsPreference(getActivity(), this).bindPreference(emergencyCalls);
        }

        clientConfigUuid = findPreferenceByKey(SwitchPreference.class, "safety_sound_alarm");
        if (clientConfigUuid != null) {
            clientConfigUuid.setChecked(helper.isSafetySound());
        }

        SIGNATURE_BYTES_ONE = findPreferenceByKey(SwitchPreference.class, "turn_bluetooth_on");
        if (SIGNATURE_BYTES_ONE != null) {
            SIGNATURE_BYTES_ONE.setChecked(helper.isTurnBluetoothOn());
            PreferenceTips.attachDefaultTip(getActivity(), SIGNATURE_BYTES_ONE, R.string.nda_turn_bluetooth_on_dialog_content);
        }

        // This one-shot flag binds the summary of the timer button for timer alarms, or of the
        // time picker otherwise. It is cleared so the binding happens once.
        if (hasDefaults) {
            Preference preference;
            if (helper.isRepeatModeFive()) {
                ignoredNameKey = true;
                preference = buttonPreference;
            } else {
                preference = serviceUuidF;
            }
            clickPreference(preference);
            hasDefaults = false;
        }
        // This one-shot flag binds the repeat mode summary only when helper is not yet among the
        // saved alarms. It is cleared either way.
        if (inverted) {
            if (!AppSettings.getInstance().getAlarms().contains(helper)) {
                clickPreference(modePreference);
            }
            inverted = false;
        }
        setBottomContainerVisible(helper.getRepeatMode() == 4 ? true : false);
        // Shown only without an OLED display, and at most once for the key
        // "smart_alarm_more_info".
        if (helper.getRepeatMode() == 4 && !AppSettings.getInstance().supportsDisplay()) {
            PreferenceTips.showTipShort(getActivity(), "smart_alarm_more_info", AppSettings.getInstance().supportsDisplay() ? R.string.smart_alarm_more_info_content_oled : R.string.smart_alarm_more_info_content, R.string.smart_alarm_more_info_title, R.drawable.ic_info_outline_black_48dp);
        }
    

        if (!AppSettings.getInstance().isAlarmButtonEnabled()) {
            // Hides the button action entry when that feature is off.
            Preference preference = findPreferenceByKey(ListPreference.class, "button_action");
            if (preference != null) {
                android.preference.Preference category = findPreferenceByKey(Preference.class, "category_notification");
                // Removal is skipped when the key resolves to something other than a category.
                if (category != null && category instanceof PreferenceCategory) {
                    ((PreferenceCategory)category).removePreference(preference);
                }
            }
        }
    }

}

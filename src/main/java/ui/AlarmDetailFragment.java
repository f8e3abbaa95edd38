/*
 * Builds an Android preference screen that edits a single Alarm held by reference.
 * getPreferencesResource and getPreferencesResources choose the XML from the alarm's repeat mode.
 * updatePreferences then finds each preference by key, fills it from the alarm and attaches
 * listeners that write edits back. The fragment also acts as the holder of the emergency-call
 * count for AllowEmergencyCallsPreference. A repeat-mode change saves the alarm at once and calls
 * resetPreferences. onPause runs saveAlarm, which copies the listener-less switches and weekday
 * lists, updates the smart slot using previousRepeatMode, persists, schedules and marks the alarm
 * dirty.
 */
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
 * Preference screen that edits the alarm it is given. Each control's listener writes straight
 * into alarm. Only a repeat mode change saves the alarm right away; the rest is saved, and the
 * alarm scheduled, when the screen is left.
 */
@SuppressLint("ValidFragment")
public class AlarmDetailFragment extends BasePreferenceFragment {

    /**
     * updatePreferences fills these from whatever layout is loaded, so a key the layout lacks
     * leaves its field null; saveAlarm checks each one it reads before use.
     */
    private SwitchPreference notificationAreaPreference;
    private EditTextPreference labelPreference;
    private EditTextPreference earlyBirdPreference;
    private SwitchPreference safetySoundPreference;
    private SwitchPreference turnBluetoothOnPreference;
    private EditTextPreference repeatMinutesPreference;
    private EditTextPreference repeatHoursPreference;
    private TimePreference timePreference;
    private ListPreference modePreference;
    private Preference timerPreference;
    private IconListPreference iconPreference;
    private ListPreference buttonActionPreference;
    private TimePreferenceFromTo repeatBetweenPreference;
    private WeekdaysListPreference repeatDaysPreference;
    private WeekdaysListPreference repeatBetweenDaysPreference;
    private SwitchPreference shakeToDismissPreference;
    /**
     * Both start values come from the constructor and are consumed once by updatePreferences.
     */
    private boolean openPickerOnStart;
    private boolean openRepeatModeOnStart;
    /**
     * Set when a timer duration is picked, or when the timer picker is opened on start; saveAlarm
     * turns it into a fresh start time and clears it.
     */
    private boolean timerPicked = false;
    private Alarm alarm;
    private AlarmAdapter<Alarm> alarmAdapter;
    /**
     * Repeat mode as of the last smart-slot update; saveAlarm compares against it to notice an
     * alarm leaving mode 4, then refreshes it.
     */
    private int previousRepeatMode;

    /**
     * The alarm may be null, and the resource getters guard for that; alarmAdapter may be null, in
     * which case onResume does not add the alarm.
     */
    public AlarmDetailFragment(Alarm alarm, AlarmAdapter<Alarm> alarmAdapter, boolean openPickerOnStart, boolean openRepeatModeOnStart) {
        this.alarm = alarm;
        this.alarmAdapter = alarmAdapter;
        this.openPickerOnStart = openPickerOnStart;
        this.openRepeatModeOnStart = openRepeatModeOnStart;

        // Cached once here and 0 without an alarm; getPreferencesResource reads the alarm's
        // repeat mode live instead.
        this.previousRepeatMode = alarm != null ? alarm.getRepeatMode() : 0;
    }

    // Picks the preference layout that matches the alarm's repeat mode.
    @Override
    public int getPreferencesResource() {
        // Example: an alarm in repeat mode 2 gets the hours layout, and mode 5 gets the timer
        // layout.
        if (alarm == null) {
            return 0;
        } else if (alarm.getRepeatMode() == 0) {
            return R.xml.fragment_alarm_notification_0_one_time;
        } else if (alarm.getRepeatMode() == 1) {
            return R.xml.fragment_alarm_notification_1_minutes;
        } else if (alarm.getRepeatMode() == 2) {
            return R.xml.fragment_alarm_notification_2_hours;
        } else if (alarm.getRepeatMode() == 3) {
            return R.xml.fragment_alarm_notification_3_days;
        } else if (alarm.getRepeatMode() == 4) {
            return R.xml.fragment_alarm_notification_4_days_smart;
        } else if (alarm.getRepeatMode() == 5) {
            return R.xml.fragment_alarm_notification_5_timer;
        } else {
            // Modes outside 0 to 5 get no layout, the same result as a missing alarm.
            return 0;
        }
    }

    @Override
    public int[] getPreferencesResources() {
        // Mode 4 uses the smart-days layout, which gets no category XML; a null alarm also
        // yields null.
        if (alarm != null && alarm.getRepeatMode() != 4) {
            return new int[] {
                    R.xml.fragment_alarm_notification_categories
            };
        } else {
            return null;
        }
    }

    /**
     * Sets the screen title from the alarm's label.
     */
    @Override
    public void onPreferencesReady() {
        Context context = getActivity();
        // Assumes a non-null alarm; with a null one this call throws, unlike the guarded getters.
        setTitle(context, alarm.getLabel(context));
        // isRepeatModeFive picks the timer subtitle; every other alarm gets the alarm subtitle.
        setTitleFromId(context, alarm.isRepeatModeFive() ? R.string.subtitle_timer_notification : R.string.subtitle_alarm_notification);
    }

    /**
     * Supplies the bottom fragment built from fragment_alarm_notification_bottom, handing it the
     * key more_info and a click listener that shows the smart-alarm info dialog.
     */
    @Override
    public Fragment createFragmentOrNull() {
        return new NotificationPreferenceFragment(R.xml.fragment_alarm_notification_bottom, "more_info", new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The dialog text depends on supportsDisplay: the OLED variant when the device
                // reports a display, the plain variant otherwise.
                new DialogBuilder.Builder(getActivity())
                        .title(R.string.smart_alarm_more_info_title)
                        .content(AppSettings.getInstance().supportsDisplay()
                                ? R.string.smart_alarm_more_info_content_oled
                                : R.string.smart_alarm_more_info_content)
                        .iconRes(R.drawable.ic_info_outline_black_48dp)
                        .limitIconSize()
                        .positiveText(R.string.ok)
                        .show();

                // Returning true tells the Preference framework that the click was handled.
                return true;
            }
        });
    }

    /**
     * Brings a new alarm into the list as soon as the screen shows, and does so before any edit is
     * saved.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Add the entry to the adapter when it is not among the saved alarms
        if (!AppSettings.getInstance().getAlarms().contains(alarm) && this.alarmAdapter != null) {
            // contains relies on Alarm's equals, so an alarm that is already saved is not added a
            // second time.
            this.alarmAdapter.add(alarm);
        }
        // Runs on every resume, whether or not an alarm was added.
        AppSettings.getInstance().save();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on each pause means edits are stored whenever the screen is covered or left, not
        // only when it is closed.
        saveAlarm();
    }

    /**
     * Takes the values that have no listener of their own into alarm, saves it and, while it is
     * enabled and a band is set, schedules it and hands it to the band.
     */
    public void saveAlarm() {
        // These preferences get no change listener in updatePreferences, so their current state is
        // copied in here; the weekday lists are stored as their value text.
        if (repeatDaysPreference != null) { alarm.setRepeatDays(repeatDaysPreference.getValueText()); }
        if (repeatBetweenDaysPreference != null) { alarm.setRepeatBetweenDays(repeatBetweenDaysPreference.getValueText()); }
        if (notificationAreaPreference != null) { alarm.setNotificationArea(notificationAreaPreference.isChecked()); }
        if (shakeToDismissPreference != null) { alarm.setShakeToDismiss(shakeToDismissPreference.isChecked()); }
        if (safetySoundPreference != null) { alarm.setSafetySound(safetySoundPreference.isChecked()); }
        if (turnBluetoothOnPreference != null) { alarm.setTurnBluetoothOn(turnBluetoothOnPreference.isChecked()); }
        // A timer picked on this screen starts now.
        if (alarm.isRepeatModeFive() && timerPicked) {
            // The timer counts from the moment the screen is left.
            alarm.setTime(System.currentTimeMillis());
            // With the flag cleared, a later pause without a new pick keeps this start time.
            timerPicked = false;
        }
        // A smart alarm takes its band slot; one that left mode 4 gives it back.
        if (alarm.getRepeatMode() == 4 || previousRepeatMode == 4) {
            // The third argument is true only when the alarm is no longer in mode 4. Example:
            // switching from mode 4 to 3 gives previous 4 and current 3, so the slot is released
            // with true and previousRepeatMode becomes 3. The next save then skips this block.
            alarm.applySmartState(getActivity(), alarm.isEnabled(), alarm.getRepeatMode() != 4);
            previousRepeatMode = alarm.getRepeatMode();
        }
        // The alarm is persisted before scheduling, so what gets scheduled matches what is stored.
        AppSettings.getInstance().saveAlarm(alarm);
        // Scheduling only happens when a band is set; otherwise nothing is scheduled.
        if (alarm.isEnabled() && AppSettings.getInstance().isAddressSet()) {
            // A disabled alarm is saved but not scheduled here.
            AlarmScheduler.schedule(getActivity(), alarm);
        }
        // The changed flag is set by the time listener when the time really moves, for example
        // from 7:00 to 7:30. This save turns it into one setDirty call and resets it, so the next
        // pause does not mark the alarm dirty again.
        if (alarm.isChanged()) {
            alarm.setChanged(false);
            alarm.setDirty(getActivity());
        }
    }

    /** Whether emergency calls are let through: a negative or zero count is off. */
    public boolean isEnabled() {
        // Example: a count of 3 reads as on, while 0 or -1 read as off.
        return alarm.getAllowEmergencyCalls() > 0;
    }

    /**
     * These three methods, together with isEnabled, let AllowEmergencyCallsPreference, which
     * receives this fragment when bound, read and write the count on the alarm.
     */
    public int getCallCount() {
        return alarm.getAllowEmergencyCalls();
    }

    public void setCallCount(int callCount) {
        // The count lands on the alarm only; it is persisted by the next saveAlarm.
        alarm.setAllowEmergencyCalls(callCount);
    }

    /** Whether the text is a whole number of digits only. */
    private static boolean isNumber(Object value) {
        // The regex must match the whole string. Examples: "12" passes, while "", "-3", "1.5" and
        // " 7" fail.
        return value != null && value.toString().matches("[0-9]+");
    }

    @Override
    public void updatePreferences() {
        // Shows the alarm's time, and keeps the alarm and subtitle in step with each pick.
        timePreference = findPreferenceByKey(TimePreference.class, "time");
        if (timePreference != null) {
            timePreference.setTime(alarm.getTime());
            timePreference.setOnTimeChangedListener(new TimePreference.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(cz.fendezo.mibandtools.preference.Preference preference, long time) {
                    // Picking the same time again leaves the changed flag as it was.
                    if (time != alarm.getTime()) {
                        alarm.setChanged(true);
                    }

                    alarm.setTime(time);

                    // The subtitle shows the alarm's time text, so it is rebuilt after every time
                    // change.
                    setSubtitle(getActivity(), alarm.getTimeText(getActivity()));
                }
            });
        }

        timerPreference = findPreferenceByKey(Preference.class, "timer");
        if (timerPreference != null) {
            // A timer's duration is kept in the alarm's repeat minutes, and the summary shows it
            // as hours and minutes.
            timerPreference.setSummary(DateUtils.formatHoursMinutes(alarm.getRepeatMinutes()));
            timerPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // The picker opens on the alarm's current repeat minutes and is shown through
                    // the activity's support fragment manager.
                    MinutePickerDialog.newInstance(new MinutePickerDialog.OnValueSelectedListener() {
                                @Override
                                public void onTimeSet(RadialPickerLayout radialPickerLayout, int minutes) {
                                    // Picking minutes stores them as the last timer value, clears
                                    // the changed flag and resets the time to 0. Both summaries
                                    // are refreshed only after alarm holds the new minutes.
                                    timerPicked = true;
                                    AppSettings.getInstance().setLastTimerMinutes(minutes);
                                    AppSettings.getInstance().save();
                                    alarm.setChanged(false);
                                    alarm.setTime(0L);
                                    alarm.setRepeatMinutes(minutes);
                                    setSubtitle(getActivity(), alarm.getTimeText(getActivity()));
                                    timerPreference.setSummary(DateUtils.formatHoursMinutes(alarm.getRepeatMinutes()));
                                }
                            }, 3,
                            alarm.getRepeatMinutes(), R.string.ok, 0, 0)
                            .show(getActivity().getSupportFragmentManager(), "MaterialMinutePickerDialog");
                    return true;
                }
            });
        }

        modePreference = findPreferenceByKey(ListPreference.class, "repeat_mode");
        if (modePreference != null) {
            // Only the entries at indices 1 and 2 of R.array.repeat_mode are offered, but the
            // listener below still maps every label to its mode.
            CharSequence[] entries = new CharSequence[]{
                    getResources().getStringArray(R.array.repeat_mode)[1],
                    getResources().getStringArray(R.array.repeat_mode)[2],
            };
            // Entries and entry values are the same labels, so newValue in the listener is a label
            // string, compared below by equals.
            modePreference.setEntries(entries);
            modePreference.setEntryValues(entries);
            modePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The starting mode is kept so that choosing the mode already in effect
                    // neither saves nor resets the screen.
                    int original = alarm.getRepeatMode();
                    if (newValue.equals(getResources().getStringArray(R.array.repeat_mode)[1])) {
                        alarm.setRepeatMode(1);
                    } else if (newValue.equals(getResources().getStringArray(R.array.repeat_mode)[2])) {
                        alarm.setRepeatMode(2);
                    } else if (newValue.equals(getResources().getStringArray(R.array.repeat_mode)[3])) {
                        alarm.setRepeatMode(3);
                    } else if (newValue.equals(getResources().getStringArray(R.array.repeat_mode)[4])) {
                        // Mode 4 is refused with a toast when Alarm.getFirstDay() returns null.
                        // Returning false keeps the previous choice.
                        if (Alarm.getFirstDay() == null) {
                            Toaster.showToast(getActivity(), getActivity().getString(R.string.nda_repeat_mode_days_smart_invalid_toast, DeviceLimits.SMART_ALARM_SLOTS), true);
                            return false;
                        }
                        alarm.setRepeatMode(4);
                    } else if (newValue.equals(getResources().getStringArray(R.array.repeat_mode)[5])) {
                        alarm.setRepeatMode(5);
                    } else {
                        // Any label not matched above, including the one at index 0, falls back to
                        // mode 0.
                        alarm.setRepeatMode(0);
                    }
                    if (original != alarm.getRepeatMode()) {
                        AppSettings.getInstance().saveAlarm(alarm);
                        // The alarm is saved before resetPreferences, so the new mode is stored
                        // first.
                        resetPreferences();
                    }
                    return true;
                }
            });
            // alarm.getRepeatMode() is used as an array index and must lie within
            // R.array.repeat_mode.
            modePreference.setValue(getActivity().getResources().getStringArray(R.array.repeat_mode)[alarm.getRepeatMode()]);
        }

        repeatMinutesPreference = findPreferenceByKey(EditTextPreference.class, "repeat_minutes");
        if (repeatMinutesPreference != null) {
            // Minutes are typed as numbers only, limited by MinMaxInputFilter to 0 through 1440,
            // and the old text is selected so typing replaces it.
            repeatMinutesPreference.setText(String.valueOf(alarm.getRepeatMinutes()));
            repeatMinutesPreference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            repeatMinutesPreference.getEditText().setFilters(new InputFilter[]{new MinMaxInputFilter(0, 1440)});
            repeatMinutesPreference.getEditText().setSelectAllOnFocus(true);
            repeatMinutesPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Returning false makes the preference keep its previous text.
                    if (!isNumber(newValue)) {
                        return false;
                    }

                    // isNumber runs first. Otherwise a non-numeric string would make
                    // Integer.valueOf throw here.
                    int val = Integer.valueOf(newValue.toString());
                    // The filter lets 0 through, but the listener refuses it. Example: "0" is
                    // rejected, while "45" sets 45 repeat minutes and refreshes the summary.
                    if (val == 0) {
                        return false;
                    }
                    alarm.setRepeatMinutes(val);
                    repeatMinutesPreference.setSummary(alarm.getRepeatText(getActivity()));
                    return true;
                }
            });

            // This calls the listener by hand with the stored text to fill in the first summary.
            // It also writes the value back into alarm. A stored 0 is rejected and leaves the
            // summary unset.
            repeatMinutesPreference.getOnPreferenceChangeListener().onPreferenceChange(repeatMinutesPreference, repeatMinutesPreference.getText());
        }

        repeatHoursPreference = findPreferenceByKey(EditTextPreference.class, "repeat_hours");
        if (repeatHoursPreference != null) {
            // Hours follow the same pattern as minutes, with a filter range of 0 through 24.
            repeatHoursPreference.setText(String.valueOf(alarm.getRepeatHours()));
            repeatHoursPreference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            repeatHoursPreference.getEditText().setFilters(new InputFilter[]{new MinMaxInputFilter(0, 24)});
            repeatHoursPreference.getEditText().setSelectAllOnFocus(true);
            repeatHoursPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (!isNumber(newValue)) {
                        return false;
                    }

                    // Example: "6" sets 6 repeat hours and refreshes the summary from
                    // getRepeatText; "0" is refused.
                    int val = Integer.valueOf(newValue.toString());
                    if (val == 0) {
                        return false;
                    }
                    alarm.setRepeatHours(val);
                    repeatHoursPreference.setSummary(alarm.getRepeatText(getActivity()));
                    return true;
                }
            });

            // As with minutes, calling the listener by hand sets the first summary and writes the
            // stored value back into the alarm.
            repeatHoursPreference.getOnPreferenceChangeListener().onPreferenceChange(repeatHoursPreference, repeatHoursPreference.getText());
        }

        repeatDaysPreference = findPreferenceByKey(WeekdaysListPreference.class, "repeat_days");
        if (repeatDaysPreference != null) {
            // The checked state is true only in mode 4. Day changes have no listener and reach the
            // alarm through saveAlarm.
            repeatDaysPreference.setValues(alarm.getRepeatDays());
            repeatDaysPreference.setChecked(alarm.getRepeatMode() == 4);
        }

        repeatBetweenPreference = findPreferenceByKey(TimePreferenceFromTo.class, "repeat_between");
        if (repeatBetweenPreference != null) {
            // The window's start and end are passed together.
            repeatBetweenPreference.setFrom(alarm.getFrom(), alarm.getTo());
            repeatBetweenPreference.setOnFromChangedListener(new cz.fendezo.mibandtools.preference.TimePreference.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(cz.fendezo.mibandtools.preference.Preference preference, long time) {
                    // A time equal to the global window's is stored as null, so the alarm
                    // follows that window. setTo below follows the same rule.
                    alarm.setFrom(time != AppSettings.getInstance().getWindowStart() ? time : null);
                }
            });
            repeatBetweenPreference.setOnToChangedListener(new cz.fendezo.mibandtools.preference.TimePreference.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(cz.fendezo.mibandtools.preference.Preference preference, long time) {
                    // Example: if the picked end equals the global window end, the alarm stores
                    // null for it.
                    alarm.setTo(time != AppSettings.getInstance().getWindowEnd() ? time : null);
                }
            });
        }

        repeatBetweenDaysPreference = findPreferenceByKey(WeekdaysListPreference.class, "repeat_between_days");
        if (repeatBetweenDaysPreference != null) {
            // Like repeat_days, this list is copied into the alarm only by saveAlarm.
            repeatBetweenDaysPreference.setValues(alarm.getRepeatBetweenDays());
        }

        earlyBirdPreference = findPreferenceByKey(EditTextPreference.class, "early_bird");
        if (earlyBirdPreference != null) {
            // The early-bird value is limited to 0 through 30 and typed as a number.
            earlyBirdPreference.setText(String.valueOf(alarm.getEarlyBird()));
            earlyBirdPreference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            earlyBirdPreference.getEditText().setFilters(new InputFilter[]{new MinMaxInputFilter(0, 30)});
            earlyBirdPreference.getEditText().setSelectAllOnFocus(true);
            earlyBirdPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (isNumber(newValue)) {
                        // Unlike the repeat fields, 0 is accepted here. The subtitle is rebuilt
                        // afterwards because the alarm's time text is read again after the change.
                        alarm.setEarlyBird(Integer.valueOf((String) newValue));
                        updateSummary(preference, newValue);

                        setSubtitle(getActivity(), alarm.getTimeText(getActivity()));

                        return true;
                    }
                    // Non-numeric input, such as empty text, is refused and the old value stays.
                    return false;
                }
            });
        }

        labelPreference = findPreferenceByKey(EditTextPreference.class, "label");
        // The label is capped at 128 characters; summary and text both start from the stored label
        // value.
        labelPreference.setSummary(alarm.getLabelValue());
        labelPreference.setText(alarm.getLabelValue());
        labelPreference.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        labelPreference.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
        labelPreference.getEditText().setSelectAllOnFocus(true);
        labelPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String value = null;
                // Blank input, including input of spaces only, is stored as null and shows the
                // empty-label summary. Other input is stored untrimmed. Example: "  " gives null,
                // and " Gym " stays " Gym ".
                if (newValue == null || newValue.toString().trim().equals("")) {
                    preference.setSummary(R.string.nda_label_summary_empty);
                } else {
                    preference.setSummary(String.valueOf(newValue));
                    value = String.valueOf(newValue);
                }

                alarm.setLabel(value);

                setSubtitle(getActivity(), alarm.getTimeText(getActivity()));
                return true;
            }
        });
        // Calling the listener by hand with the stored label sets the first summary and writes the
        // same value back into the alarm.
        labelPreference.getOnPreferenceChangeListener().onPreferenceChange(labelPreference, alarm.getLabelValue());

        iconPreference = findPreferenceByKey(IconListPreference.class, "icon");
        // The same BLACK_ICONS array supplies the choices and the icon shown for the current
        // index.
        int[] icons = Alarm.BLACK_ICONS;
        iconPreference.setIcons(icons);
        iconPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A null choice falls back to icon 0. The index must lie within Alarm.BLACK_ICONS, or
                // the lookup below and the one at the end throw.
                alarm.setIcon(newValue == null ? 0 : (Integer) newValue);
                iconPreference.setIcon(Alarm.BLACK_ICONS[alarm.getIconIndex()]);
                return true;
            }
        });

        // The preference starts by showing the alarm's current icon.
        iconPreference.setIcon(icons[alarm.getIconIndex()]);

        notificationAreaPreference = findPreferenceByKey(SwitchPreference.class, "notification_area");
        // There is no listener here; saveAlarm reads the switch back.
        notificationAreaPreference.setChecked(alarm.isNotificationArea());

        buttonActionPreference = findPreferenceByKey(ListPreference.class, "button_action");
        if (buttonActionPreference != null) {

            CharSequence[] entries;
            // Timers offer none, dismiss or restart. Other alarms offer none, dismiss or snooze
            // for 5, 10, 15 or 30 minutes.
            if (alarm.isRepeatModeFive()) {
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
            buttonActionPreference.setEntries(entries);
            buttonActionPreference.setEntryValues(entries);
            buttonActionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // 0 = none, 1 = dismiss, 2 = restart, 100 + minutes = snooze
                    if (newValue.equals(getResources().getString(R.string.button_action_dismiss))) {
                        alarm.setButtonAction(1);
                    } else if (newValue.equals(getResources().getString(R.string.button_action_restart))) {
                        alarm.setButtonAction(2);
                    } else if (newValue.equals(getResources().getString(R.string.button_action_snooze, 5))) {
                        alarm.setButtonAction(105);
                    } else if (newValue.equals(getResources().getString(R.string.button_action_snooze, 10))) {
                        alarm.setButtonAction(110);
                    } else if (newValue.equals(getResources().getString(R.string.button_action_snooze, 15))) {
                        alarm.setButtonAction(115);
                    } else if (newValue.equals(getResources().getString(R.string.button_action_snooze, 30))) {
                        alarm.setButtonAction(130);
                    } else {
                        alarm.setButtonAction(0);
                    }

                    return true;
                }
            });

            // This reverses the mapping above. The snooze label is rebuilt from
            // alarm.getSnoozeOffset(), so it matches a listed entry only for 5, 10, 15 or 30
            // minutes.
            String val;
            // Dismiss and restart are checked before snooze. An alarm with neither of them and no
            // snooze offset shows none.
            if (alarm.getButtonAction() == 1) {
                val = getResources().getString(R.string.button_action_dismiss);
            } else if (alarm.getButtonAction() == 2) {
                val = getResources().getString(R.string.button_action_restart);
            } else if (alarm.hasSnoozeOffset()) {
                val = getResources().getString(R.string.button_action_snooze, alarm.getSnoozeOffset());
            } else {
                val = getResources().getString(R.string.button_action_none);
            }
            // Entries are labels, so the value is set as the matching label string.
            buttonActionPreference.setValue(val);
        }

        shakeToDismissPreference = findPreferenceByKey(SwitchPreference.class, "shake_to_dismiss");
        if (shakeToDismissPreference != null) {
            // Large screens get a tablet-specific title. Devices without a display get a tip
            // attached to the switch.
            shakeToDismissPreference.setChecked(alarm.isShakeToDismiss());
            if (DeviceInfo.isLargeScreen(getActivity())) {
                shakeToDismissPreference.setTitle(R.string.nda_shake_to_dismiss_tablet_title);
            }
            if (!AppSettings.getInstance().supportsDisplay()) {
                PreferenceTips.attachDefaultTip(getActivity(), shakeToDismissPreference, R.string.nda_shake_to_dismiss_dialog_content);
            }
        }

        SwitchEditTextPreference emergencyCalls = findPreferenceByKey(SwitchEditTextPreference.class, "allow_emergency_calls");
        if (emergencyCalls != null) {
            // This fragment is handed over as the count holder through isEnabled, getCallCount and
            // setCallCount.
            new AllowEmergencyCallsPreference(getActivity(), this).bindPreference(emergencyCalls);
        }

        safetySoundPreference = findPreferenceByKey(SwitchPreference.class, "safety_sound_alarm");
        if (safetySoundPreference != null) {
            // As with the other switches, saveAlarm reads this value back.
            safetySoundPreference.setChecked(alarm.isSafetySound());
        }

        turnBluetoothOnPreference = findPreferenceByKey(SwitchPreference.class, "turn_bluetooth_on");
        if (turnBluetoothOnPreference != null) {
            // The Bluetooth switch always gets its explanatory tip when present.
            turnBluetoothOnPreference.setChecked(alarm.isTurnBluetoothOn());
            PreferenceTips.attachDefaultTip(getActivity(), turnBluetoothOnPreference, R.string.nda_turn_bluetooth_on_dialog_content);
        }

        // This one-shot flag clicks the timer button for timer alarms, or the time picker
        // otherwise, so its picker opens. It is cleared so the click happens once.
        if (openPickerOnStart) {
            Preference preference;
            if (alarm.isRepeatModeFive()) {
                // The flag is set before the click, so the next saveAlarm restarts the timer even
                // if no minutes are picked.
                timerPicked = true;
                preference = timerPreference;
            } else {
                preference = timePreference;
            }
            clickPreference(preference);
            openPickerOnStart = false;
        }
        // This one-shot flag clicks the repeat mode preference only when alarm is not yet among
        // the saved alarms. It is cleared either way.
        if (openRepeatModeOnStart) {
            if (!AppSettings.getInstance().getAlarms().contains(alarm)) {
                clickPreference(modePreference);
            }
            openRepeatModeOnStart = false;
        }
        // The bottom container, from createFragmentOrNull, is visible only for mode 4 alarms.
        setBottomContainerVisible(alarm.getRepeatMode() == 4 ? true : false);
        if (alarm.getRepeatMode() == 4 && !AppSettings.getInstance().supportsDisplay()) {
            // Inside this branch supportsDisplay is false, so the non-OLED text is the one shown.
            PreferenceTips.showTipShort(getActivity(), "smart_alarm_more_info", AppSettings.getInstance().supportsDisplay() ? R.string.smart_alarm_more_info_content_oled : R.string.smart_alarm_more_info_content, R.string.smart_alarm_more_info_title, R.drawable.ic_info_outline_black_48dp);
        }
    

        if (!AppSettings.getInstance().isAlarmButtonEnabled()) {
            // Hides the button action entry when that feature is off.
            Preference preference = findPreferenceByKey(ListPreference.class, "button_action");
            if (preference != null) {
                // The button_action entry is removed only when category_notification is a
                // PreferenceCategory. Otherwise the entry stays on screen.
                android.preference.Preference category = findPreferenceByKey(Preference.class, "category_notification");
                if (category != null && category instanceof PreferenceCategory) {
                    ((PreferenceCategory)category).removePreference(preference);
                }
            }
        }
    }

}

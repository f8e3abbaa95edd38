/*
 * Copies each heart-rate preference widget's value into the shared settings object and persists it
 * through the settings store. Before any setter runs, it compares the enabled flag, schedule flag,
 * interval, schedule window, schedule days and notification flag against the stored values. If any
 * of these differs, it sends an "update_notification" intent to the manager service and announces
 * the change. It then unregisters the settings and service receivers.
 */
package settings;

import android.content.Intent;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.MultiSelectListPreference;
import cz.fendezo.mibandtools.preference.SwitchEditTextPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.preference.TimePreferenceFromTo;
import cz.fendezo.mibandtools.preference.WeekdaysListPreference;
import cz.fendezo.mibandtools.service.MiBandManagerService;

import net.xpece.android.support.preference.l1l1l111111ll1l1lllll111llll1lll1llll1l1l1ll111l1l111llllllllll1ll111ll1l11ll1;

/**
 * Settings fragment whose preference fields are read only in saveSettings, where each is
 * dereferenced without a null check except notificationCheckBox.
 */
public class HeartRateSettings extends BaseSettingsFragment {

    private EditTextPreference countPreference;
    private EditTextPreference intervalPreference;
    private EditTextPreference limitPreference;
    private TimePreferenceFromTo schedulePreference;
    private CheckBoxPreference scheduleCheckBox;
    private SwitchPreference alertSwitch;
    private SwitchEditTextPreference textSwitchPreference;
    private MultiSelectListPreference appsPreference;
    private CheckBoxPreference screenCheckBox;
    private WeekdaysListPreference scheduleDaysPreference;
    private SwitchEditTextPreference titleSwitchPreference;
    private SwitchPreference enabledSwitch;
    private CheckBoxPreference notificationCheckBox;
    private CheckBoxPreference vibrateCheckBox;
    private CheckBoxPreference repeatCheckBox;
    private CheckBoxPreference soundCheckBox;
    private SwitchPreference autoSwitch;

    /**
     * Persists widget state; the change test must finish before the setters overwrite the stored
     * values it compares against.
     */
    @Override
    public void saveSettings() {
        // every comparison is evaluated, in order, before the result is combined
        boolean changed = this.settings.isEnabled() != enabledSwitch.isChecked();
        changed = this.settings.isScheduleEnabled() != scheduleCheckBox.isChecked() || changed;
        changed = this.settings.getInterval() != NumberUtils.parseInt(intervalPreference.getText()) || changed;
        changed = this.settings.getScheduleFrom() != schedulePreference.getFromTime() || changed;
        changed = this.settings.getScheduleTo() != schedulePreference.getToTime() || changed;
        changed = this.settings.getScheduleDays() != scheduleDaysPreference.getWeekdays() || changed;
        changed = (this.notificationCheckBox == null && this.settings.isNotificationEnabled()
                || this.notificationCheckBox != null
                && this.settings.isNotificationEnabled() != this.notificationCheckBox.isChecked())
                || changed;

        // Setters start only after every comparison, since running them earlier would make each
        // comparison see equal values and changed stay false.
        this.settings.setEnabled(enabledSwitch.isChecked());
        this.settings.setScheduleEnabled(scheduleCheckBox.isChecked());
        this.settings.setInterval(NumberUtils.parseInt(intervalPreference.getText()));
        this.settings.setScheduleFrom(schedulePreference.getFromTime());
        this.settings.setScheduleTo(schedulePreference.getToTime());
        this.settings.setScheduleDays(scheduleDaysPreference.getWeekdays());
        // Sound, vibrate, screen, limit, title, text, auto, apps, repeat, count and alert are
        // saved but never compared, so changing only these skips the notification refresh.
        this.settings.setSoundEnabled(soundCheckBox.isChecked());
        this.settings.setVibrateEnabled(vibrateCheckBox.isChecked());
        AppSettings settings = this.settings;
        // Null-checked before use because the checkbox field may be absent.
        l1l1l111111ll1l1lllll111llll1lll1llll1l1l1ll111l1l111llllllllll1ll111ll1l11ll1 notificationPreference = this.notificationCheckBox;
        settings.setNotificationEnabled(notificationPreference != null && notificationPreference.isChecked());
        this.settings.setScreenEnabled(screenCheckBox.isChecked());
        // NumberUtils.parseInt accepts empty or non-numeric text, so save() below is always
        // reached.
        this.settings.setLimit(NumberUtils.parseInt(limitPreference.getText()));
        // Only the active flag of the title and text options is written here.
        this.settings.getTitleOption().setActive(titleSwitchPreference.isChecked());
        this.settings.getTextOption().setActive(textSwitchPreference.isChecked());
        this.settings.setAutoEnabled(autoSwitch.isChecked());
        this.settings.setSelectedApps(appsPreference.getSelectedValues());
        this.settings.setRepeatEnabled(repeatCheckBox.isChecked());
        this.settings.setCount(NumberUtils.parseInt(countPreference.getText()));
        this.settings.setAlertEnabled(alertSwitch.isChecked());
        // Persists every value set above in one call, before any change notification goes out.
        SettingsStore.getInstance().save();

        // Listeners are told only after save(), so they read the stored values.
        if (changed) {
            // refresh the service notification after schedule-related changes
            MiBandManagerService.sendIntent(new Intent("update_notification")
                    .putExtra("title", (String) null));
            AppSettings.notifyChanged(getAppContext());
        }
        // Both receivers are unregistered whether or not anything changed.
        BroadcastHelper.getInstance(getAppContext()).unregisterReceiver(settingsReceiver);
        BroadcastHelper.getInstance(getAppContext()).unregisterReceiver(serviceReceiver);
    }
}

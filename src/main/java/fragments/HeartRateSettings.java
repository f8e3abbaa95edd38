/*
 * Shows and edits the heart-rate monitor options held by the shared HeartRateMonitorFeature.
 * onPreferencesReady first hides the speech entry if speech is unavailable, then
 * onCreatePreferences finds each preference by key, fills it from the feature and attaches
 * listeners. A few listeners write to the feature at once, while most values are copied back only
 * by saveSettings when the fragment is destroyed, which also restarts the monitor if a schedule
 * value changed. Two local broadcast receivers are registered at the end of onCreatePreferences
 * and unregistered in saveSettings; they keep the Google Fit switch and the monitor switch in step
 * with the feature. Turning the monitor on goes through a body-sensors permission request before
 * the switch is checked.
 */
package fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.MultiSelectListPreference;
import cz.fendezo.mibandtools.preference.SwitchEditTextPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.preference.TimePreferenceFromTo;
import cz.fendezo.mibandtools.preference.WeekdaysListPreference;
import cz.fendezo.mibandtools.service.MiBandManagerService;
import cz.fendezo.mibandtools.utils.PermissionUtils;
import cz.fendezo.mibandtools.widget.AlertDialogs;
import cz.fendezo.mibandtools.widget.PreferenceTips;
import cz.fendezo.mibandtools.widget.ProgressTask;

import dialog.DialogAction;
import dialog.DialogBuilder;
import features.HeartRateAlert;
import features.HeartRateMonitorFeature;
import fragment.BasePreferenceFragment;
import googlefit.GoogleFitHelper;
import heartrate.FileHelper;
import heartrate.RemoveMeasuresAction;
import share.FileSharing;
import helpers.PermissionHandler;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;
import manager.FeatureManager;
import model.HeartRateZone;
import data.TimeRange;
import settings.AppSettings;
import util.Notifier;
import ui.MinMaxInputFilter;
import util.AddressFilter;
import util.Toaster;
import util.TextUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Preference screen fragment whose fields are filled by onCreatePreferences; until then they are
 * null, which the receivers and saveSettings check for.
 */
public class HeartRateSettings extends BasePreferenceFragment
{
    /**
     * Its text is parsed with Integer.valueOf in saveSettings; the validator below accepts only 30
     * to 220.
     */
    private EditTextPreference maximumHeartRatePreference;
    /**
     * Holds the interval as decimal text, for example "0.5"; values under 0.25 are rejected by its
     * change listener.
     */
    private EditTextPreference minutesPreference;
    /**
     * Whole-number text, at least 1 by its listener, parsed with Integer.valueOf when saving.
     */
    private EditTextPreference numberOfReadingsPreference;
    /**
     * Supplies the start and end times that saveSettings compares against the feature to decide on
     * a restart.
     */
    private TimePreferenceFromTo betweenPreference;
    private CheckBoxPreference continuousPreference;
    private SwitchPreference googleFit;
    private Preference exportToCsv;
    /**
     * Click-driven switch; showHeartRateLimitDialog sets the low threshold and keeps it at or
     * below an enabled high threshold.
     */
    private SwitchEditTextPreference lowHeartRateNotification;
    private MultiSelectListPreference dashboardCharts;
    private CheckBoxPreference detectRemovedBracelet;
    private WeekdaysListPreference betweenDaysPreference;
    private Preference removeMeasurementsPreference;
    /**
     * Counterpart of the low alert; its threshold may not fall below an enabled low threshold.
     */
    private SwitchEditTextPreference highHeartRateNotification;
    private SwitchPreference bandEnabled;
    /**
     * Null while speech is unavailable; saveSettings then stores speech as off.
     */
    private CheckBoxPreference textToSpeech;
    /** The speech entry while it is hidden, until the speech-data check answers. */
    private CheckBoxPreference hiddenTextToSpeech;
    private CheckBoxPreference vibrateBeforeMeasuring;
    private CheckBoxPreference summaryCard;
    private CheckBoxPreference improvedMeasuring;
    /**
     * Enabled only while at least one of the two heart-rate alerts is checked; recomputed after
     * every alert change.
     */
    private SwitchPreference notificationArea;
    /** The heart-rate monitor's options, which this screen shows and sets. */
    private final HeartRateMonitorFeature settings = FeatureManager.getInstance().getHeartRateMonitorFeature();

    /** Google Fit tells its state: the switch follows it. */
    private BroadcastReceiver googleFitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast may arrive before the preferences are set. It is then ignored rather
            // than applied later.
            if (intent != null && googleFit != null) {
                googleFit.setChecked(settings.isGoogleFit());
            }
        }
    };

    /**
     * Told when the monitor is toggled elsewhere; refreshes the monitor switch, its dependents and
     * the continuous options.
     */
    private BroadcastReceiver toggleHeartRateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both preferences must exist, so a broadcast arriving before onCreatePreferences has
            // run does nothing.
            if (intent != null && bandEnabled != null && continuousPreference != null) {
                // Mirrors the monitor state before dependents are updated from it.
                bandEnabled.setChecked(settings.isEnabled());
                // Preferences depending on this switch are disabled while it is checked
                bandEnabled.notifyDependencyChange(!bandEnabled.isChecked());
                // setChecked does not call the change listener, so the next line invokes it by
                // hand to enable or disable the measuring options for the new state.
                continuousPreference.setChecked(settings.isContinuous());
                continuousPreference.getOnPreferenceChangeListener().onPreferenceChange(continuousPreference, continuousPreference.isChecked());
            }
        }
    };

    /**
     * Passes the subtitle, icon and two flags to the base fragment.
     */
    public HeartRateSettings() {
        super(R.string.subtitle_heart_rate_settings, R.drawable.ic_settings_white_48dp, true, false);
    }

    @Override
    public int getPreferencesResource() {
        // Main preference layout; the base fragment inflates it before onPreferencesReady.
        return R.xml.fragment_heart_rate_settings;
    }

    @Override
    public int[] getPreferencesResources() {
        // One further layout, handled by the base fragment alongside the main one.
        return new int[]{R.xml.fragment_heart_rate_settings_bottom};
    }

    @Override
    public void onPreferencesReady() {
        configurePreferences(getPreferenceScreen());
        onCreatePreferences();
        bandEnabled.setOnPreferenceChangeListener(new MonitorSwitchListener(this));
        // The info entry opens a dialog and returns true so the click counts as handled.
        findPreferenceByKey(Preference.class, "more_info").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new DialogBuilder.Builder(getActivity())
                        .setTitle(R.string.heart_rate_monitor_more_info_title)
                        .setMessage(R.string.heart_rate_monitor_more_info_content)
                        .setIcon(R.drawable.ic_info_outline_black_48dp)
                        .limitIconSize()
                        .setPositiveButton(R.string.ok)
                        .show();

                return true;
            }
        });
        markInitialized();
    }

    @Override
    public void updatePreferences() {
    }

    @Override
    public void onStart() {
        // A connection restart is requested only when a band address is stored; without one there
        // is nothing to reconnect.
        super.onStart();
        if (AppSettings.getInstance().isAddressSet()) {
            MiBandManagerService.restartConnection();
        }
    }

    @Override
    public void onDestroy() {
        // Saved before super.onDestroy, while the fragment is still attached, because saveSettings
        // calls getActivity() for the broadcast manager and to restart the monitor.
        saveSettings();
        super.onDestroy();
    }

    public void configurePreferences(PreferenceScreen preferenceScreen) {
        // Hide the text-to-speech checkbox, which sits in the measuring category, when the
        // feature is unavailable.
        if (!Notifier.isAvailable()) {
            // Must be fetched before removal, as it can no longer be found by key afterwards.
            hiddenTextToSpeech = findPreferenceByKey(CheckBoxPreference.class, "text_to_speech");
            removePreferencesFromCategory("category_measuring", "text_to_speech");
        }
    }

    @Override
    public void onAttach(Context context) {
        // Starts the speech-data check as soon as the fragment is attached; its answer comes back
        // through onActivityResult.
        super.onAttach(context);
        Notifier.checkTtsData(this);
    }

    /** The speech-data check's answer; with the data the hidden speech entry is offered again. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result goes to Notifier, which records availability from the request and result
        // codes.
        super.onActivityResult(requestCode, resultCode, intent);
        Notifier.setAvailability(requestCode, resultCode);
        // The entry is re-added only once: the reference is cleared afterwards, and textToSpeech
        // is set so saveSettings reads the real checkbox instead of treating speech as off.
        if (Notifier.isAvailable() && hiddenTextToSpeech != null) {
            findPreferenceByKey(PreferenceCategory.class, "category_measuring").addPreference(hiddenTextToSpeech);
            (textToSpeech = hiddenTextToSpeech).setChecked(settings.isUseTextToSpeech());
            hiddenTextToSpeech = null;
        }
    }

    /**
     * Rewrites the interval summary from the stored text; nothing happens before the preference
     * has been found.
     */
    private void updateMeasuringInfo() {
        if (minutesPreference != null) {
            // The stored text chooses between the singular and plural summary strings, e.g. "1"
            // uses the singular resource.
            minutesPreference.setSummary(AddressFilter.getPluralString(getActivity(),
                    R.string.heart_rate_monitor_minutes_summary_singular, R.string.heart_rate_monitor_minutes_summary,
                    AddressFilter.parseDoubleSafe(minutesPreference.getText())));
        }
    }

    /**
     * value is the position chosen in the removal list, label is the text shown in the dialog
     * title, and mode is the entered heart-rate bound for the higher and lower choices or 0
     * otherwise.
     */
    private void removeMeasurements(final int value, final CharSequence label, final int mode) {
        // The countdown is 5 seconds when value is 3 (everything) and 3 for every other value.
        AlertDialogs.showQuestion(
                getActivity(),
                value == 3 ? 5 : 3,
                getString(R.string.heart_rate_monitor_remove_measurements_title)
                        + " [" + label + "]",
                R.string.heart_rate_monitor_remove_measurements_confirmation,
                R.drawable.ic_delete_sweep_black_36dp,
                new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder dialog, DialogAction which) {
                        // Removal runs only after the user confirms the question dialog;
                        // cancelling does nothing.
                        new RemoveMeasuresAction(HeartRateSettings.this, value, mode).run();
                    }
                }, null);
    }

    // When the switch is on, asks for a heart rate value between 30 and 220; otherwise turns the setting off.
    private boolean showHeartRateLimitDialog(final SwitchEditTextPreference preference, final int messageTemplateId, final HeartRateAlert miBandSettings, final boolean saveHeartRateSetting) {

        // If checked, the value dialog opens with the stored threshold; otherwise the alert is
        // simply switched off.
        if (preference.isChecked()) {
            preference.showDialog(String.valueOf(miBandSettings.getThreshold()), 0, new SwitchEditTextPreference.ItemHolder() {
                @Override
                public boolean validate(final SwitchEditTextPreference preference, String input) {

                    // Input must be digits and within 30 to 220, so "25" and "250" fail and "120"
                    // passes to the cross-checks below.
                    if (TextUtil.isIntDigits(input)) {
                        int input0 = Integer.valueOf(input);

                        if (input0 >= 30 && input0 <= 220) {
                            // For the high alert, the value may not be below an enabled low
                            // threshold; for example, with low at 60, a high value of 50 is
                            // refused with a toast.
                            if (saveHeartRateSetting && settings.getLowHeartRateNotification().isEnabled() && input0 < settings.getLowHeartRateNotification().getThreshold()) {
                                Toaster.showToast(getActivity(), getActivity().getString(R.string.heart_rate_invalid_high_value, settings.getLowHeartRateNotification().getThreshold()), true);
                                return false;
                            }

                            // For the low alert, the value may not exceed an enabled high
                            // threshold; for example, with high at 150, a low value of 160 is
                            // refused.
                            if (!saveHeartRateSetting && settings.getHighHeartRateNotification().isEnabled() && input0 > settings.getHighHeartRateNotification().getThreshold()) {
                                Toaster.showToast(getActivity(), getActivity().getString(R.string.heart_rate_invalid_low_value, settings.getHighHeartRateNotification().getThreshold()), true);
                                return false;
                            }

                            // Only an accepted value reaches this point, so the summary, the
                            // enabled flag and the threshold change together.
                            preference.setSummary(getActivity().getString(messageTemplateId, input0));

                            miBandSettings.setEnabled(true);
                            miBandSettings.setThreshold(input0);
                            // The notification-area switch stays enabled while either alert is
                            // checked, so it is recomputed after every change.
                            notificationArea.setEnabled(highHeartRateNotification.isChecked() || lowHeartRateNotification.isChecked());

                            // Returning true lets the dialog accept the value; false keeps it open
                            // for another try.
                            return true;
                        }
                    }

                    // Reached for non-digit input or a value outside 30 to 220.
                    Toaster.showToast(getActivity(), R.string.heart_rate_invalid_value, true);

                    return false;
                }
            }).setMaxLength(1, 3).show();
        } else {
            // Switching off keeps the stored threshold and only clears the enabled flag.
            miBandSettings.setEnabled(false);
            notificationArea.setEnabled(highHeartRateNotification.isChecked() || lowHeartRateNotification.isChecked());
        }

        // Both branches report the click as handled.
        return true;
    }

    /**
     * Copies every preference into the monitor's settings, saves them, and restarts the monitor
     * only when a schedule-related value changed.
     */
    public void saveSettings() {
        if (bandEnabled == null) {
            return;
        }
        // every comparison is evaluated, in order, before the result is combined
        boolean changed = this.settings.isEnabled() != bandEnabled.isChecked();
        changed = this.settings.isContinuous() != continuousPreference.isChecked() || changed;
        changed = this.settings.getMinutes() != AddressFilter.parseDoubleSafe(minutesPreference.getText()) || changed;
        changed = this.settings.getStartTime() != betweenPreference.getStartTime() || changed;
        changed = this.settings.getEndTime() != betweenPreference.getEndTime() || changed;
        changed = this.settings.getBetweenDays() != betweenDaysPreference.getValueText() || changed;
        // With no speech checkbox, speech will be saved as off, so a stored "on" counts as a
        // change; with a checkbox, a differing state counts.
        changed = (this.textToSpeech == null && this.settings.isUseTextToSpeech()
                || this.textToSpeech != null
                && this.settings.isUseTextToSpeech() != this.textToSpeech.isChecked())
                || changed;

        // setEnabledFlag stores the switch state; the monitor is restarted separately below when
        // anything relevant changed.
        this.settings.setEnabledFlag(bandEnabled.isChecked());
        this.settings.setContinuous(continuousPreference.isChecked());
        this.settings.setMinutes(AddressFilter.parseDoubleSafe(minutesPreference.getText()));
        this.settings.setStartTime(betweenPreference.getStartTime());
        this.settings.setEndTime(betweenPreference.getEndTime());
        this.settings.setBetweenDays(betweenDaysPreference.getValueText());
        this.settings.setImprovedMeasuring(improvedMeasuring.isChecked());
        this.settings.setVibrateBeforeMeasuring(vibrateBeforeMeasuring.isChecked());
        HeartRateMonitorFeature settings = this.settings;
        // A null checkbox means speech is unavailable and is saved as off.
        CheckBoxPreference notificationPreference = this.textToSpeech;
        settings.setUseTextToSpeech(notificationPreference != null && notificationPreference.isChecked());
        this.settings.setDetectRemovedBracelet(detectRemovedBracelet.isChecked());
        // Integer.valueOf throws NumberFormatException on non-numeric text, so the save below is
        // then never reached.
        this.settings.setMaximumRate(Integer.valueOf(maximumHeartRatePreference.getText()));
        this.settings.getHighHeartRateNotification().setEnabled(highHeartRateNotification.isChecked());
        this.settings.getLowHeartRateNotification().setEnabled(lowHeartRateNotification.isChecked());
        this.settings.setGoogleFit(googleFit.isChecked());
        this.settings.setDashboardCharts(dashboardCharts.getValueText());
        this.settings.setChartSummary(summaryCard.isChecked());
        // Same parsing as the maximum rate; the listener has already required numeric text of at
        // least 1.
        this.settings.setNumberOfReadings(Integer.valueOf(numberOfReadingsPreference.getText()));
        this.settings.setNotificationArea(notificationArea.isChecked());
        // Written to storage only after every setter above has run, so all values are saved
        // together.
        FeatureManager.getInstance().saveSettings();

        // Only enabled, schedule, interval, days and speech feed this flag; the other options are
        // saved without restarting the monitor.
        if (changed) {
            // refresh the service notification after schedule-related changes
            MiBandManagerService.sendCommand(new Intent("update_notification")
                    .putExtra("title", (String) null));
            // Starts the monitor again so the new schedule, interval, days and speech option take
            // effect.
            HeartRateMonitorFeature.startFeature(getActivity());
        }
        // These are the registrations made at the end of onCreatePreferences; after this the
        // screen no longer follows outside changes.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(googleFitReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(toggleHeartRateReceiver);
    }

    /** The monitor's switch: turning it on asks for the body-sensors permission first. */
    static class MonitorSwitchListener implements Preference.OnPreferenceChangeListener {

        /**
         * The fragment whose monitor switch and feature this listener drives.
         */
        final HeartRateSettings settings;

        MonitorSwitchListener(final HeartRateSettings settings) {
            this.settings = settings;
        }

        /**
         * The change listener returned false for "on", so the switch is checked here by hand once
         * the permission arrives, and then the monitor is enabled.
         */
        private void onPermissionGranted() {
            settings.bandEnabled.setChecked(true);
            settings.settings.setEnabled(settings.getActivity(), true, true);
        }

        // Gives the permission callback access to the private grant handler.
        public static void notifyPermissionGranted(MonitorSwitchListener listener) {
            listener.onPermissionGranted();
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Turning on returns false, leaving the switch off until the permission callback
            // checks it.
            if ((boolean) newValue) {
                PermissionUtils.requestPermissions(
                        PermissionUtils.BODY_SENSORS,
                        new HeartRatePermissionHandler(this)
                );
                return false;
            } else {
                // Turning off needs no permission, so the monitor is disabled at once and true
                // lets the switch change.
                settings.settings.setEnabled(settings.getActivity(), false, true);
                return true;
            }
        }
    }

    /**
     * Bridges the permission result to MonitorSwitchListener: a grant enables the monitor, while a
     * denial and the rationale question are passed to PermissionHandler.
     */
    public static final class HeartRatePermissionHandler implements PermissionUtils.PermissionCallback {

        public final MonitorSwitchListener preferenceListener;

        public HeartRatePermissionHandler(MonitorSwitchListener preferenceListener) {
            this.preferenceListener = preferenceListener;
        }

        @Override
        public final void onPermissionsGranted() {
            // Goes through the static helper to reach the listener's private grant handler.
            MonitorSwitchListener.notifyPermissionGranted(preferenceListener);
        }

        @Override
        public void onPermissionsDenied(List declinedPermissions) {
            // On denial the switch stays off, since onPreferenceChange already returned false.
            PermissionHandler.onPermissionDenied(this, declinedPermissions);
        }

        @Override
        public boolean shouldShowRationale(List permissions) {
            return PermissionHandler.shouldShowRationale(this, permissions);
        }
    }

    public void onCreatePreferences()
    {
        (bandEnabled = findPreferenceByKey(SwitchPreference.class, "enabled")).setChecked(settings.isEnabled());

        (continuousPreference = findPreferenceByKey(CheckBoxPreference.class, "continuous")).setChecked(settings.isContinuous());
        // Continuous measuring disables the interval, time window, weekdays, improved measuring
        // and vibration options, because they apply only to periodic measuring.
        continuousPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                setPreferencesEnabled(!(Boolean) newValue, minutesPreference, betweenPreference,
                        betweenDaysPreference, improvedMeasuring, vibrateBeforeMeasuring);
                return true;
            }
        });

        (minutesPreference = findPreferenceByKey(EditTextPreference.class, "minutes")).setText(AddressFilter.formatDecimal(settings.getMinutes()));
        // The keyboard and key listener accept digits with a dot or a comma, so decimals can be
        // typed on locales using either separator.
        minutesPreference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        minutesPreference.getEditText().setFilters(new InputFilter[] { new DecimalInputFilter(0.0, 1440.0, 2) });
        minutesPreference.getEditText().setSelectAllOnFocus(true);
        minutesPreference.getEditText().setKeyListener(DigitsKeyListener.getInstance("0123456789.,"));
        minutesPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // Accepts at least 0.25 minutes: "0.2" is refused with a toast showing the
                // formatted 0.25, and "0.5" is stored and the summary updated.
                if (AddressFilter.parseDoubleSafe((String) newValue) >= 0.25)
                {
                    minutesPreference.setText((String) newValue);
                    updateMeasuringInfo();
                    return true;
                }

                Toaster.showToast(getActivity(),
                        getActivity().getString(R.string.heart_rate_monitor_minutes_invalid_toast, AddressFilter.formatDecimal(0.25)),
                        true);
                return false;
            }
        });

        (betweenPreference = findPreferenceByKey(TimePreferenceFromTo.class, "between")).setFrom(settings.getStartTime(), settings.getEndTime());
        (betweenDaysPreference = findPreferenceByKey(WeekdaysListPreference.class, "between_days")).setValues(settings.getBetweenDays());

        (improvedMeasuring = findPreferenceByKey(CheckBoxPreference.class, "improved_measuring")).setChecked(settings.isImprovedMeasuring());
        improvedMeasuring.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // Written to the feature straight away as well as on save.
                settings.setImprovedMeasuring((Boolean) newValue);
                return true;
            }
        });

        (vibrateBeforeMeasuring = findPreferenceByKey(CheckBoxPreference.class, "vibrate_before_measuring")).setChecked(settings.isVibrateBeforeMeasuring());
        vibrateBeforeMeasuring.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                settings.setVibrateBeforeMeasuring((Boolean) newValue);
                return true;
            }
        });

        // Null when configurePreferences removed the entry; onActivityResult fills it in later if
        // speech becomes available.
        textToSpeech = findPreferenceByKey(CheckBoxPreference.class, "text_to_speech");
        if (textToSpeech != null)
        {
            textToSpeech.setChecked(settings.isUseTextToSpeech());
        }

        (detectRemovedBracelet = findPreferenceByKey(CheckBoxPreference.class, "detect_removed_bracelet")).setChecked(settings.isDetectRemovedBracelet());
        detectRemovedBracelet.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // Stored first, so the check below reads the new value; the tip appears only when
                // the option is turned on.
                settings.setDetectRemovedBracelet((Boolean) newValue);

                if (settings.isDetectRemovedBracelet())
                {
                    PreferenceTips.showTipShort(getActivity(), "detect_removed_bracelet_more_info",
                            R.string.heart_rate_monitor_detect_removed_bracelet_more_info, R.string.heart_rate_monitor_detect_removed_bracelet_title,
                            R.drawable.ic_info_outline_black_48dp);
                }

                return true;
            }
        });

        (numberOfReadingsPreference = findPreferenceByKey(EditTextPreference.class, "number_of_readings")).setText(String.valueOf(settings.getNumberOfReadings()));
        numberOfReadingsPreference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter lets 0 through while typing; the change listener then requires at least 1.
        numberOfReadingsPreference.getEditText().setFilters(new InputFilter[] { new MinMaxInputFilter(0, 2880) });
        numberOfReadingsPreference.getEditText().setSelectAllOnFocus(true);
        numberOfReadingsPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // isNumeric is checked first so Integer.valueOf is never given non-numeric text
                // here; "0" is refused with a toast naming 1.
                if (AddressFilter.isNumeric(newValue) && Integer.valueOf((String) newValue) >= 1)
                {
                    updateSummary(preference, newValue);
                    return true;
                }

                Toaster.showToast(getActivity(),
                        getActivity().getString(R.string.heart_rate_monitor_number_of_readings_invalid_toast, 1),
                        true);
                return false;
            }
        });

        (highHeartRateNotification = findPreferenceByKey(SwitchEditTextPreference.class, "high_heart_rate")).setChecked(settings.getHighHeartRateNotification().isEnabled());
        // Uses a click listener rather than a change listener so the threshold dialog can open;
        // true marks this as the high alert.
        highHeartRateNotification.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                return showHeartRateLimitDialog(highHeartRateNotification,
                        R.string.heart_rate_monitor_high_heart_rate_notification_summary_on,
                        settings.getHighHeartRateNotification(), true);
            }
        });
        // The summary shows the stored threshold even when the alert is off.
        highHeartRateNotification.setSummary(getResources().getString(R.string.heart_rate_monitor_high_heart_rate_notification_summary_on,
                settings.getHighHeartRateNotification().getThreshold()));

        (lowHeartRateNotification = findPreferenceByKey(SwitchEditTextPreference.class, "low_heart_rate")).setChecked(settings.getLowHeartRateNotification().isEnabled());
        lowHeartRateNotification.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                // false marks this as the low alert, which switches the cross-check in
                // showHeartRateLimitDialog.
                return showHeartRateLimitDialog(lowHeartRateNotification,
                        R.string.heart_rate_monitor_low_heart_rate_notification_summary_on,
                        settings.getLowHeartRateNotification(), false);
            }
        });
        lowHeartRateNotification.setSummary(getResources().getString(R.string.heart_rate_monitor_low_heart_rate_notification_summary_on,
                settings.getLowHeartRateNotification().getThreshold()));

        (notificationArea = findPreferenceByKey(SwitchPreference.class, "notification_area")).setChecked(settings.isNotificationArea());
        // Matches the rule kept in showHeartRateLimitDialog: usable only while either alert is
        // checked.
        notificationArea.setEnabled(lowHeartRateNotification.isChecked() || highHeartRateNotification.isChecked());

        (dashboardCharts = findPreferenceByKey(MultiSelectListPreference.class, "dashboard_charts")).setEntries(
                AddressFilter.buildPrefixedSuffixed(getActivity(), R.array.aggregation_type, null, getString(R.string.heart_rate_zones_suffix)));
        dashboardCharts.setEntryValues(
                AddressFilter.buildPrefixedSuffixed(getActivity(), R.array.aggregation_type, null, getString(R.string.heart_rate_zones_suffix)));
        dashboardCharts.setValues(settings.getDashboardCharts());
        dashboardCharts.setMaxSelected(1, R.string.heart_rate_monitor_dashboard_charts_error);

        (summaryCard = findPreferenceByKey(CheckBoxPreference.class, "chart_summary")).setChecked(settings.isChartSummary());

        (maximumHeartRatePreference = findPreferenceByKey(EditTextPreference.class, "maximum_heart_rate")).setText(String.valueOf(settings.getMaximumRate()));
        // The validator accepts only numeric values from 30 to 220 and shows a toast otherwise.
        maximumHeartRatePreference.setValidator(this, R.string.heart_rate_monitor_maximum_rate_content, 0, 2, 3,
                new EditTextPreference.Validator()
                {
                    @Override
                    public boolean isValid(EditTextPreference preference, String value)
                    {
                        if (AddressFilter.isNumeric(value) && Integer.valueOf(value) >= 30 && Integer.valueOf(value) <= 220)
                        {
                            return true;
                        }

                        Toaster.showToast(getActivity(), R.string.heart_rate_invalid_value, true);
                        return false;
                    }
                });
        // The filter's lower bound is 0 so partial input such as "3" on the way to "30" can be
        // typed; the validator enforces the lower limit of 30.
        maximumHeartRatePreference.getEditText().setFilters(new InputFilter[] { new MinMaxInputFilter(0, 220) });
        maximumHeartRatePreference.setShowValueAsSummary(true);

        (googleFit = findPreferenceByKey(SwitchPreference.class, "google_fit")).setChecked(settings.isGoogleFit());
        googleFit.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // Stored immediately. Turning on first requests the app's Google Fit permissions,
                // and the helper asks for its own permission afterwards; turning off disables the
                // helper at once.
                settings.setGoogleFit((Boolean) newValue);
                // On: asks for the permission, then the helper connects and syncs; off: it stops.
                if ((Boolean) newValue)
                    PermissionUtils.requestPermissions(PermissionUtils.GOOGLE_FIT_PERMISSIONS, () -> GoogleFitHelper.getInstance(getActivity()).requestPermission());
                else
                    GoogleFitHelper.getInstance(getActivity()).disable();
                return true;
            }
        });

        (exportToCsv = findPreferenceByKey(Preference.class, "export_to_csv")).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                // Index 5 of the aggregation list is dropped and "everything" is put at position
                // 0, so positions 1 to 9 are mapped to time ranges below and position 0 leaves the
                // range null.
                List<String> entries = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.aggregation_type)));
                entries.remove(5);
                entries.add(0, getString(R.string.heart_rate_monitor_export_to_csv_everything));

                String[] itemsArray = entries.toArray(new String[entries.size()]);
                new DialogBuilder.Builder(getActivity())
                        .setTitle(R.string.heart_rate_monitor_export_to_csv_title)
                        .setItems(itemsArray)
                        .setSingleChoiceCallback(0, new DialogBuilder.ListCallback()
                        {
                            @Override
                            public boolean onSelection(DialogBuilder dialog, View view, final int position, CharSequence text)
                            {
                                new ProgressTask(getActivity(), true, R.string.heart_rate_monitor_export_to_csv_title,
                                        R.string.please_wait, R.drawable.ic_export_black_48dp)
                                {
                                    @Override
                                    protected Void doInBackground(Void... params)
                                    {
                                        // A null range exports every stored record.
                                        TimeRange range = null;
                                        if (position == 1)
                                        {
                                            range = TimeRange.LastHour;
                                        }

                                        if (position == 2)
                                        {
                                            range = TimeRange.Last2Hours;
                                        }

                                        if (position == 3)
                                        {
                                            range = TimeRange.Last4Hours;
                                        }

                                        if (position == 4)
                                        {
                                            range = TimeRange.Today;
                                        }

                                        if (position == 5)
                                        {
                                            range = TimeRange.Yesterday;
                                        }

                                        if (position == 6)
                                        {
                                            range = TimeRange.ThisWeek;
                                        }

                                        if (position == 7)
                                        {
                                            range = TimeRange.LastWeek;
                                        }

                                        if (position == 8)
                                        {
                                            range = TimeRange.ThisMonth;
                                        }

                                        if (position == 9)
                                        {
                                            range = TimeRange.LastMonth;
                                        }

                                        // Realm is opened on the background thread that uses it,
                                        // as its instances are thread-bound.
                                        final Realm realm = Realm.getDefaultInstance();
                                        try
                                        {
                                        RealmQuery query = realm.where(HeartRateZone.class);
                                        // Restricts the timestamp to the chosen range when there
                                        // is one; otherwise the unfiltered query is used.
                                        RealmQuery rangeQuery = range != null
                                                ? query.between("timestamp", range.getStartTime(), range.getEndTime())
                                                : query;

                                        // Records are written newest first.
                                        File exportFile = new FileHelper().exportCsv(context,
                                                rangeQuery.sort("timestamp", Sort.DESCENDING).findAll(),
                                                new FileHelper.Converter<HeartRateZone>()
                                                {
                                                    // Set in formatKey, so formatValue depends on
                                                    // formatKey having been called first for the header.
                                                    private DateFormat dateFormat;
                                                    private float total;

                                                    @Override
                                                    @SuppressLint("SimpleDateFormat")
                                                    public String formatKey(String separator)
                                                    {
                                                        // The percentage base is the maximum rate read from
                                                        // app settings at export time.
                                                        total = AppSettings.getInstance().getHeartRateMonitorFeature().getMaximumRate();
                                                        dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                                                        return "dateTime" + separator + "rate" + separator + "rateZone";
                                                    }

                                                    @Override
                                                    public String formatValue(HeartRateZone record, String separator)
                                                    {
                                                        // The zone column is value divided by maximum, times
                                                        // 100, truncated by the int cast: 150 with a maximum
                                                        // of 200 gives "75%", and 149 gives 74.5, written as
                                                        // "74%".
                                                        return dateFormat.format(new Date(record.getTime()))
                                                                + separator
                                                                + record.getValue()
                                                                + separator
                                                                + (int) (record.getValue() / total * 100.0F) + "%";
                                                    }
                                                });

                                        // The finished file is handed to the sharing helper under
                                        // the export title.
                                        FileSharing.shareFile(context, exportFile, R.string.heart_rate_monitor_export_to_csv_title);
                                        }
                                        finally
                                        {
                                            // The Realm instance was opened on this background thread
                                            // and is closed on the same thread once the export ends,
                                            // whether or not it succeeded.
                                            realm.close();
                                        }
                                        return null;
                                    }
                                }.execute();

                                return true;
                            }
                        })
                        .setWidgetColor(R.color.black)
                        .setPositiveButton(R.string.ok)
                        .setNegativeButton(R.string.cancel)
                        .show();
                return true;
            }
        });

        (removeMeasurementsPreference = findPreferenceByKey(Preference.class, "remove_measurements")).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                // As in the export list, index 5 is dropped. Each add at index 0 pushes the
                // earlier ones down, so the final order is none, higher, lower, everything, then
                // the time ranges, and "everything" ends up at position 3.
                List<String> entries = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.aggregation_type)));
                entries.remove(5);
                entries.add(0, getString(R.string.heart_rate_monitor_remove_measurements_everything));
                entries.add(0, getString(R.string.heart_rate_monitor_remove_measurements_lower_than));
                entries.add(0, getString(R.string.heart_rate_monitor_remove_measurements_higher_than));
                entries.add(0, getString(R.string.heart_rate_monitor_remove_measurements_none));

                String[] itemsArray = entries.toArray(new String[entries.size()]);
                new DialogBuilder.Builder(getActivity())
                        .setTitle(R.string.heart_rate_monitor_remove_measurements_title)
                        .setIcon(R.drawable.ic_delete_sweep_black_36dp)
                        .limitIconSize()
                        .setItems(itemsArray)
                        .setSingleChoiceCallback(0, new DialogBuilder.ListCallback()
                        {
                            @Override
                            public boolean onSelection(DialogBuilder dialog, View view, final int position, final CharSequence text)
                            {
                                // "None" closes the list without removing anything.
                                if (position == 0)
                                { // None
                                    return true;
                                }

                                // Everything and the time ranges need no bound, so they go
                                // straight to confirmation with mode 0.
                                if (position != 1 && position != 2)
                                {
                                    removeMeasurements(position, text, 0);
                                }
                                else
                                { // Higher or lower heart rate
                                    new DialogBuilder.Builder(getActivity())
                                            .setTitle(getString(R.string.heart_rate_monitor_remove_measurements_title))
                                            .setMessage(text + ":")
                                            .setPositiveButton(R.string.ok)
                                            .setNegativeButton(R.string.cancel)
                                            .input("", "", false, new DialogBuilder.InputCallback()
                                            {
                                                @Override
                                                public void onInput(DialogBuilder inputDialog, CharSequence input)
                                                {
                                                    // Non-numeric input is ignored with no message; a
                                                    // number becomes the mode, and the label gains the
                                                    // number, for example the list text followed by "
                                                    // 150".
                                                    if (AddressFilter.isNumeric("" + input))
                                                    {
                                                        removeMeasurements(position, String.valueOf(text) + " " + input, Integer.valueOf("" + input));
                                                    }
                                                }
                                            })
                                            .inputRange(1, 3)
                                            .setInputType(InputType.TYPE_CLASS_NUMBER)
                                            .show();
                                }

                                return true;
                            }
                        })
                        .setWidgetColor(R.color.black)
                        .setPositiveButton(R.string.ok)
                        .setNegativeButton(R.string.cancel)
                        .show();
                return true;
            }
        });

        // apply the current "continuous" state to the dependent preferences
        Preference.OnPreferenceChangeListener listener = this.continuousPreference.getOnPreferenceChangeListener();
        CheckBoxPreference continuous = this.continuousPreference;
        // Applies the stored continuous state to its dependents now, since setChecked above did
        // not call the listener.
        listener.onPreferenceChange(continuous, continuous.isChecked());

        // Writes the interval summary from the text set above.
        updateMeasuringInfo();

        // Registered last, once every field the receivers use has been assigned; saveSettings
        // removes both registrations.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(googleFitReceiver, new IntentFilter("google_fit"));
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(toggleHeartRateReceiver, new IntentFilter("toggle_heart_rate"));
    }
}

package fragments;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.preference.Preference;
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
import cz.fendezo.mibandtools.widget.PreferenceTips;

import dialog.AppDialog;
import heartrate.FileHelper;
import heartrate.MeasurementRecord;
import heartrate.TimeRange;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;
import share.FileSharing;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.xpece.android.support.preference.l1l1l111111ll1l1lllll111llll1lll1llll1l1l1ll111l1l111llllllllll1ll111ll1l11ll1;

/**
 * Settings screen for the heart rate monitor. It binds each preference to the stored settings,
 * checks numeric input, and offers CSV export and removal of stored measurements.
 */
public class HeartRateSettings extends BaseSettingsFragment
{
    private EditTextPreference maximumHeartRatePreference;
    private EditTextPreference minutesPreference;
    private EditTextPreference numberOfReadingsPreference;
    private TimePreferenceFromTo betweenPreference;
    private CheckBoxPreference continuousPreference;
    private SwitchPreference googleFit;
    private Preference exportToCsv;
    private SwitchEditTextPreference lowHeartRateNotification;
    private MultiSelectListPreference dashboardCharts;
    private CheckBoxPreference detectRemovedBracelet;
    private WeekdaysListPreference betweenDaysPreference;
    private Preference removeMeasurementsPreference;
    private SwitchEditTextPreference highHeartRateNotification;
    private SwitchPreference bandEnabled;
    private CheckBoxPreference textToSpeech;
    private CheckBoxPreference vibrateBeforeMeasuring;
    private CheckBoxPreference summaryCard;
    private CheckBoxPreference improvedMeasuring;
    private SwitchPreference notificationArea;

    /**
     * Each preference is looked up and filled from settings before its listener is attached. The
     * dependent fields must all be assigned before the "continuous" listener is replayed at the
     * end of this method.
     */
    @Override
    public void onCreatePreferences()
    {
        (bandEnabled = findTypedPreference(SwitchPreference.class, "enabled")).setChecked(settings.isMonitorEnabled());

        (continuousPreference = findTypedPreference(CheckBoxPreference.class, "continuous")).setChecked(settings.isContinuous());
        continuousPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // Continuous measuring makes the interval settings meaningless, so they are
                // disabled while it is on and enabled while it is off.
                setIntervalPreferencesEnabled(!(Boolean) newValue, minutesPreference, betweenPreference,
                        betweenDaysPreference, improvedMeasuring, vibrateBeforeMeasuring);
                return true;
            }
        });

        (minutesPreference = findTypedPreference(EditTextPreference.class, "minutes")).setText(NumberHelper.format(settings.getMinutes()));
        minutesPreference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        minutesPreference.getEditText().setFilters(new InputFilter[] { new DecimalInputFilter(0.0, 1440.0, 2) });
        minutesPreference.getEditText().setSelectAllOnFocus(true);
        // Both '.' and ',' are accepted so that either decimal separator can be typed.
        minutesPreference.getEditText().setKeyListener(DigitsKeyListener.getInstance("0123456789.,"));
        minutesPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // The input filter allows 0 to 1440 minutes with two decimals, but any interval
                // below 0.25 minutes is rejected here. Returning false keeps the previous value.
                if (NumberHelper.parse(newValue) >= 0.25)
                {
                    // The text is set here before updateMeasuringInfo runs, rather than left to
                    // the framework after true is returned.
                    minutesPreference.setText((String) newValue);
                    updateMeasuringInfo();
                    return true;
                }

                ToastHelper.showText(getSettingsContext(),
                        getSettingsContext().getString(R.string.heart_rate_monitor_minutes_invalid_toast, NumberHelper.format(0.25)),
                        true);
                return false;
            }
        });

        (betweenPreference = findTypedPreference(TimePreferenceFromTo.class, "between")).setTimeRange(settings.getBetweenFrom(), settings.getBetweenTo());
        (betweenDaysPreference = findTypedPreference(WeekdaysListPreference.class, "between_days")).setDaysOfWeek(settings.getWeekdays());

        (improvedMeasuring = findTypedPreference(CheckBoxPreference.class, "improved_measuring")).setChecked(settings.isImprovedMeasuring());
        improvedMeasuring.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // Written straight to settings on every change, unlike minutes, which is validated
                // first.
                settings.setImprovedMeasuring((Boolean) newValue);
                return true;
            }
        });

        (vibrateBeforeMeasuring = findTypedPreference(CheckBoxPreference.class, "vibrate_before_measuring")).setChecked(settings.isVibrateBeforeMeasuring());
        vibrateBeforeMeasuring.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                settings.setVibrateBeforeMeasuring((Boolean) newValue);
                return true;
            }
        });

        textToSpeech = findTypedPreference(CheckBoxPreference.class, "text_to_speech");
        // text_to_speech is the only preference here that is null-checked, because it may be
        // absent from this screen.
        if (textToSpeech != null)
        {
            textToSpeech.setChecked(settings.isTextToSpeech());
        }

        (detectRemovedBracelet = findTypedPreference(CheckBoxPreference.class, "detect_removed_bracelet")).setChecked(settings.isDetectRemoved());
        detectRemovedBracelet.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                settings.setDetectRemoved((Boolean) newValue);

                // The tip is shown only when the option is switched on.
                if (settings.isDetectRemoved())
                {
                    PreferenceTips.showTip(getSettingsContext(), "detect_removed_bracelet_more_info",
                            R.string.heart_rate_monitor_detect_removed_bracelet_title, R.string.heart_rate_monitor_detect_removed_bracelet_more_info,
                            R.drawable.ic_info_outline_black_48dp);
                }

                return true;
            }
        });

        (numberOfReadingsPreference = findTypedPreference(EditTextPreference.class, "number_of_readings")).setText(String.valueOf(settings.getNumberOfReadings()));
        numberOfReadingsPreference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        numberOfReadingsPreference.getEditText().setFilters(new InputFilter[] { new DecimalInputFilter(0, 2880) });
        numberOfReadingsPreference.getEditText().setSelectAllOnFocus(true);
        numberOfReadingsPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // Integer.valueOf only runs after isValid passes. Together with the 0..2880
                // filter, the accepted count is 1 to 2880.
                if (NumberHelper.isValid(newValue) && Integer.valueOf((String) newValue) >= 1)
                {
                    updatePreferenceSummary(preference, newValue);
                    return true;
                }

                ToastHelper.showText(getSettingsContext(),
                        getSettingsContext().getString(R.string.heart_rate_monitor_number_of_readings_invalid_toast, 1),
                        true);
                return false;
            }
        });

        (highHeartRateNotification = findTypedPreference(SwitchEditTextPreference.class, "high_heart_rate")).setChecked(settings.getHighHeartRate().isEnabled());
        highHeartRateNotification.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                // The last argument marks this as the high limit. The low limit passes false.
                return showHeartRateLimitDialog(highHeartRateNotification,
                        R.string.heart_rate_monitor_high_heart_rate_notification_summary_on,
                        settings.getHighHeartRate(), true);
            }
        });
        // The summary shows the stored limit even when the notification is off.
        highHeartRateNotification.setSummaryText(getSettingsResources().getString(R.string.heart_rate_monitor_high_heart_rate_notification_summary_on,
                settings.getHighHeartRate().getLimit()));

        (lowHeartRateNotification = findTypedPreference(SwitchEditTextPreference.class, "low_heart_rate")).setChecked(settings.getLowHeartRate().isEnabled());
        lowHeartRateNotification.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                return showHeartRateLimitDialog(lowHeartRateNotification,
                        R.string.heart_rate_monitor_low_heart_rate_notification_summary_on,
                        settings.getLowHeartRate(), false);
            }
        });
        lowHeartRateNotification.setSummaryText(getSettingsResources().getString(R.string.heart_rate_monitor_low_heart_rate_notification_summary_on,
                settings.getLowHeartRate().getLimit()));

        (notificationArea = findTypedPreference(SwitchPreference.class, "notification_area")).setChecked(settings.isNotificationArea());
        // Showing in the notification area only applies when the low or high heart rate
        // notification is on. This is evaluated once, when the screen is created.
        notificationArea.setEnabled(lowHeartRateNotification.isChecked() || highHeartRateNotification.isChecked());

        (dashboardCharts = findTypedPreference(MultiSelectListPreference.class, "dashboard_charts")).setEntries(
                NumberHelper.buildEntries(getSettingsContext(), R.array.aggregation_type, null, getSuffixString(R.string.heart_rate_zones_suffix)));
        // The same built list serves as both labels and stored values, so the stored values are
        // the displayed strings.
        dashboardCharts.setEntryValues(
                NumberHelper.buildEntries(getSettingsContext(), R.array.aggregation_type, null, getSuffixString(R.string.heart_rate_zones_suffix)));
        dashboardCharts.setValues(settings.getDashboardCharts());
        // At most one chart can be selected. Choosing more shows the given error.
        dashboardCharts.setMaxSelected(1, R.string.heart_rate_monitor_dashboard_charts_error);

        (summaryCard = findTypedPreference(CheckBoxPreference.class, "chart_summary")).setChecked(settings.isChartSummary());

        (maximumHeartRatePreference = findTypedPreference(EditTextPreference.class, "maximum_heart_rate")).setText(String.valueOf(settings.getMaximumHeartRate()));
        maximumHeartRatePreference.setValidator(this, R.string.heart_rate_monitor_maximum_rate_content, 0, 2, 3,
                new EditTextPreference.Validator()
                {
                    @Override
                    public boolean isValid(EditTextPreference preference, String value)
                    {
                        // Accepted values are 30 to 220. The input filter already blocks values
                        // above 220, so this check mainly rejects values below 30 and non-numeric
                        // text. Integer.valueOf only runs after isNumeric passes.
                        if (NumberHelper.isNumeric(value) && Integer.valueOf(value) >= 30 && Integer.valueOf(value) <= 220)
                        {
                            return true;
                        }

                        ToastHelper.showTextRes(getSettingsContext(), R.string.heart_rate_invalid_value, true);
                        return false;
                    }
                });
        maximumHeartRatePreference.getEditText().setFilters(new InputFilter[] { new DecimalInputFilter(0, 220) });
        maximumHeartRatePreference.setShowValueAsSummary(true);

        (googleFit = findTypedPreference(SwitchPreference.class, "google_fit")).setChecked(settings.isGoogleFit());
        googleFit.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                settings.setGoogleFit((Boolean) newValue);
                return true;
            }
        });

        (exportToCsv = findTypedPreference(Preference.class, "export_to_csv")).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                List<String> entries = new ArrayList<>(Arrays.asList(getSettingsResources().getStringArray(R.array.aggregation_type)));
                // Drops the item at index 5 of aggregation_type and then puts "everything" at
                // index 0. The position checks in doInBackground depend on this exact order.
                // Reordering the array or changing this edit shifts every range.
                entries.remove(5);
                entries.add(0, getSettingsString(R.string.heart_rate_monitor_export_to_csv_everything));

                String[] itemsArray = entries.toArray(new String[entries.size()]);
                new AppDialog.Builder(getSettingsActivity())
                        .setTitle(R.string.heart_rate_monitor_export_to_csv_title)
                        .setItems(itemsArray)
                        .setSingleChoiceCallback(0, new AppDialog.ListCallback()
                        {
                            @Override
                            public boolean onSelection(AppDialog dialog, View view, final int position, CharSequence text)
                            {
                                new ExportTask(getSettingsActivity(), true, R.string.heart_rate_monitor_export_to_csv_title,
                                        R.string.please_wait, R.drawable.ic_export_black_48dp)
                                {
                                    @Override
                                    protected Void doInBackground(Void... params)
                                    {
                                        // Position 0 ("everything") leaves range null, and so does
                                        // any position above 9. A null range exports all records
                                        // without a timestamp filter.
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

                                        final Realm realm = Realm.getDefaultInstance();
                                        RealmQuery query = realm.where(MeasurementRecord.class);
                                        RealmQuery rangeQuery = range != null
                                                ? query.between("timestamp", range.getStart(), range.getEnd())
                                                : query;

                                        // Records are exported newest first.
                                        File exportFile = new FileHelper().exportCsv(context,
                                                rangeQuery.findAllSorted("timestamp", Sort.DESCENDING)
                                                        .l111l1lll1l1l1111ll1l1l11l11l1l1lll11ll111111111l111111ll1ll1lllll111ll1111111ll111l11ll1111ll1lllll1ll1l1l1lllll1lllll11l1ll11(),
                                                new FileHelper.Converter<MeasurementRecord>()
                                                {
                                                    private DateFormat dateFormat;
                                                    private float total;

                                                    @Override
                                                    @SuppressLint("SimpleDateFormat")
                                                    public String formatKey(String separator)
                                                    {
                                                        // formatValue uses total and dateFormat, which are
                                                        // only set here. The key line must therefore be
                                                        // formatted before any value line.
                                                        total = AppSettings.instance().getHeartRateMonitor().getMaximumHeartRate();
                                                        // A new formatter is made for each export. The fixed
                                                        // pattern is meant to give the same layout in every
                                                        // locale, which is why the lint warning is
                                                        // suppressed.
                                                        dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                                                        return "dateTime" + separator + "rate" + separator + "rateZone";
                                                    }

                                                    @Override
                                                    public String formatValue(MeasurementRecord record, String separator)
                                                    {
                                                        return dateFormat.format(new Date(record.getTime()))
                                                                + separator
                                                                + record.getRate()
                                                                + separator
                                                                + (int) (record.getRate() / total * 100.0F) + "%";
                                                    }
                                                });

                                        FileSharing.shareFile(context, exportFile, R.string.heart_rate_monitor_export_to_csv_title);
                                        // The Realm instance was opened on this background thread
                                        // and is closed on the same thread once the file has been
                                        // written and shared.
                                        realm.close();
                                        return null;
                                    }
                                }.execute();

                                return true;
                            }
                        })
                        .setWidgetColor(R.color.black)
                        .setPositiveLabel(R.string.ok)
                        .setNegativeLabel(R.string.cancel)
                        .show();
                return true;
            }
        });

        (removeMeasurementsPreference = findTypedPreference(Preference.class, "remove_measurements")).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                List<String> entries = new ArrayList<>(Arrays.asList(getSettingsResources().getStringArray(R.array.aggregation_type)));
                // After index 5 is removed, each add(0, ...) pushes the earlier ones down. The
                // final order is none (0), higher than (1), lower than (2), everything (3), then
                // the remaining aggregation items from 4. The position checks below depend on this
                // order.
                entries.remove(5);
                entries.add(0, getSettingsString(R.string.heart_rate_monitor_remove_measurements_everything));
                entries.add(0, getSettingsString(R.string.heart_rate_monitor_remove_measurements_lower_than));
                entries.add(0, getSettingsString(R.string.heart_rate_monitor_remove_measurements_higher_than));
                entries.add(0, getSettingsString(R.string.heart_rate_monitor_remove_measurements_none));

                String[] itemsArray = entries.toArray(new String[entries.size()]);
                new AppDialog.Builder(getSettingsActivity())
                        .setTitle(R.string.heart_rate_monitor_remove_measurements_title)
                        .setIcon(R.drawable.ic_delete_sweep_black_36dp)
                        .limitIconSize()
                        .setItems(itemsArray)
                        .setSingleChoiceCallback(0, new AppDialog.ListCallback()
                        {
                            @Override
                            public boolean onSelection(AppDialog dialog, View view, final int position, final CharSequence text)
                            {
                                // "None" closes the dialog without removing anything.
                                if (position == 0)
                                { // None
                                    return true;
                                }

                                if (position != 1 && position != 2)
                                {
                                    // Removal by range or "everything" needs no threshold, so 0 is
                                    // passed as the limit.
                                    removeMeasurements(position, text, 0);
                                }
                                else
                                { // Higher or lower heart rate
                                    new AppDialog.Builder(getSettingsActivity())
                                            .setTitleText(getSettingsString(R.string.heart_rate_monitor_remove_measurements_title))
                                            .setMessage(text + ":")
                                            .setPositiveLabel(R.string.ok)
                                            .setNegativeLabel(R.string.cancel)
                                            .input("", "", false, new AppDialog.InputCallback()
                                            {
                                                @Override
                                                public void onInput(AppDialog inputDialog, CharSequence input)
                                                {
                                                    // Input that is not numeric is ignored, and nothing
                                                    // is removed. Integer.valueOf only runs once the
                                                    // check has passed.
                                                    if (NumberHelper.isNumeric("" + input))
                                                    {
                                                        // The selected label and the entered number are
                                                        // joined into one description for
                                                        // removeMeasurements, for example "<label> 120".
                                                        removeMeasurements(position, String.valueOf(text) + " " + input, Integer.valueOf("" + input));
                                                    }
                                                }
                                            })
                                            .setInputRange(1, 3)
                                            .setInputType(InputType.TYPE_CLASS_NUMBER)
                                            .show();
                                }

                                return true;
                            }
                        })
                        .setWidgetColor(R.color.black)
                        .setPositiveLabel(R.string.ok)
                        .setNegativeLabel(R.string.cancel)
                        .show();
                return true;
            }
        });

        // apply the current "continuous" state to the dependent preferences
        Preference.OnPreferenceChangeListener listener = this.continuousPreference.getOnPreferenceChangeListener();
        l1l1l111111ll1l1lllll111llll1lll1llll1l1l1ll111l1l111llllllllll1ll111ll1l11ll1 continuous = this.continuousPreference;
        // Replays the continuous listener with the current checked state, so the interval
        // preferences start enabled or disabled to match. It must stay after minutesPreference,
        // betweenPreference, betweenDaysPreference, improvedMeasuring and vibrateBeforeMeasuring
        // are assigned, or null would be passed for any that are not yet set.
        listener.onPreferenceChange(continuous, continuous.isChecked());

        updateMeasuringInfo();

        // The Google Fit and heart-rate toggle broadcasts are received from here on, after every
        // preference above has been bound.
        LocalBroadcasts.getInstance(getSettingsContext())
                .registerReceiver(googleFitReceiver, new IntentFilter("google_fit"));
        LocalBroadcasts.getInstance(getSettingsActivity())
                .registerReceiver(toggleHeartRateReceiver, new IntentFilter("toggle_heart_rate"));
    }
}

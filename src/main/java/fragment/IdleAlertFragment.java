/*
 * Edits the idle alert settings of a band. onPreferencesReady loads the enabled switch, the
 * minutes, the steps, the time range, the weekdays, the notification area and a band notification
 * from an IdleAlertSettings object into preferences, and onPause writes them all back. The
 * listeners on the time range write a picked time into the settings at once, so onPause detects
 * changes against the shownFrom and shownTo values captured at load. onPause calls
 * IdleAlertSettings.apply when its change check is set and IdleAlertSettings.save otherwise. The
 * colour, vibration, pattern and test entries work on the settings' notification object and follow
 * the enabled switch, and a bottom fragment adds a more-info dialog.
 */
package fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.text.InputFilter;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.ColorPreference;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.preference.TimePreference;
import cz.fendezo.mibandtools.preference.TimePreferenceFromTo;
import cz.fendezo.mibandtools.preference.WeekdaysListPreference;
import cz.fendezo.mibandtools.widget.CustomPatternPreference;

import util.Toaster;
import util.TextUtil;

import settings.TimeRangeSettings;
import settings.IdleAlertSettings;

import settings.AlarmSettings;

import dialog.DialogBuilder;

import ui.MinMaxInputFilter;
import ui.NotificationPreferenceFragment;


/**
 * The lint suppression is needed for the constructor that takes an argument: when Android
 * recreates a fragment it calls the no-argument constructor, which falls back to the shared
 * IdleAlertSettings instance.
 */
@SuppressLint("ValidFragment")
public class IdleAlertFragment extends BasePreferenceFragment {
    private SwitchPreference notificationAreaPreference;
    private EditTextPreference minutesPreference;
    private TimePreferenceFromTo betweenPreference;
    private SwitchPreference enabledPreference;
    private WeekdaysListPreference betweenDaysPreference;
    private EditTextPreference stepsPreference;
    private ColorPreference colorPreference;
    /** The hours as the screen showed them: the listeners below write the picked ones at once. */
    private long shownFrom, shownTo;
    /**
     * The one settings object that onPreferencesReady reads from and that the listeners and
     * onPause write into.
     */
    private IdleAlertSettings settings;

    public IdleAlertFragment() {
        this(IdleAlertSettings.getInstance());
    }

    /**
     * Lets a caller pass its own settings object, though a fragment recreated by the system goes
     * through the no-argument constructor instead.
     */
    public IdleAlertFragment(IdleAlertSettings settings) {
        this.settings = settings;
    }

    @Override
    public int getPreferencesResource() {
        return R.xml.fragment_idle_alert_notification;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setTitleResource(context, R.string.navigation_settings);
        setTitleFromId(context, R.string.subtitle_settings_idle_alert);
    }

    @Override
    public Fragment createFragmentOrNull() {
        // Builds the bottom fragment from its own XML and hooks the "more_info" entry to an
        // information dialog; returning true marks the click as handled.
        return new NotificationPreferenceFragment(R.xml.fragment_idle_alert_notification_bottom, "more_info", new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new DialogBuilder.Builder(IdleAlertFragment.this.getParentActivity())
                        .title(R.string.idle_alert_more_info_title)
                        .content(R.string.idle_alert_more_info_content)
                        .iconRes(R.drawable.ic_info_outline_black_48dp)
                        .limitIconSize()
                        .positiveText(R.string.ok)
                        .show();
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        boolean enabled = this.settings.isEnabled();
        boolean checked = enabledPreference.isChecked();
        // changed starts at 1 and takes the value of valuesChanged only when the weekdays check
        // below finds them equal. For example, if only the minutes go from 30 to 45, then
        // valuesChanged is 1 and apply runs; if only the steps change, both stay 0 and save runs.
        int changed = 1;
        int valuesChanged = enabled != checked ? 1 : 0;
        // Integer.valueOf throws on non-numeric text, so this relies on the minutes value having
        // been loaded from the settings or accepted by the minutes listener, which only lets
        // numbers of at least 15 through.
        if (this.settings.getMinutes() != Integer.valueOf(minutesPreference.getValue()).intValue()) {
            valuesChanged = 1;
        }
        // The comparison is against shownFrom, not the settings, because the from listener has
        // already written the picked time into the settings, and the two would match even after an
        // edit.
        if (shownFrom != betweenPreference.getStartTime()) {
            valuesChanged = 1;
        }
        if (shownTo != betweenPreference.getEndTime()) {
            valuesChanged = 1;
        }
        // A change of the weekdays always counts as a change
        if (this.settings.getBetweenDays() == betweenDaysPreference.getValueText()) {
            changed = valuesChanged;
        }
        this.settings.setEnabled(enabledPreference.isChecked());
        this.settings.setMinutes(Integer.valueOf(minutesPreference.getValue()));
        // The steps field has no change listener, so empty or non-numeric text reaches this point;
        // in that case setSteps is skipped and the stored step count stays as it was.
        if (TextUtil.isNumeric(stepsPreference.getValue())) {
            this.settings.setSteps(Integer.valueOf(stepsPreference.getValue()));
        }
        // Times equal to the global ones are stored as null
        long from = betweenPreference.getStartTime();
        // For example, if the global start is the same long as the picked start, null is stored;
        // any other picked start is stored as its own value.
        long defaultFrom = AlarmSettings.getInstance().getBetweenFrom();
        TimeRangeSettings fromTarget = this.settings;
        if (from != defaultFrom) {
            fromTarget.setBetweenFrom(betweenPreference.getStartTime());
        } else {
            fromTarget.setBetweenFrom(null);
        }
        long to = betweenPreference.getEndTime();
        long defaultTo = AlarmSettings.getInstance().getBetweenTo();
        TimeRangeSettings toTarget = this.settings;
        if (to != defaultTo) {
            toTarget.setBetweenTo(betweenPreference.getEndTime());
        } else {
            toTarget.setBetweenTo(null);
        }
        this.settings.setBetweenDays(betweenDaysPreference.getValueText());
        this.settings.setNotificationArea(notificationAreaPreference.isChecked());
        // Only the colour is copied here; the pattern and the vibration are written into the
        // notification by their own handlers as soon as they change.
        this.settings.getNotification().setColor(colorPreference.getColor());
        // Steps, the notification area and the band notification are not compared, so changing
        // only those saves them without calling apply.
        if (changed != 0) {
            IdleAlertSettings.apply(getParentActivity());
        } else {
            IdleAlertSettings.save(getParentActivity());
        }
    }

    @Override
    public void onPreferencesReady() {
        (this.enabledPreference = findPreference(SwitchPreference.class, "enabled"))
                .setChecked(settings.isEnabled());
        // Greys out or enables the four notification entries to match the new switch state;
        // returning true lets the switch keep the new value.
        this.enabledPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                IdleAlertFragment.this.setPreferencesEnabledByKey((Boolean) o,
                        "color", "vibration", "custom_pattern", "test_notification");
                return true;
            }
        });
        (minutesPreference = findPreference(EditTextPreference.class, "minutes"))
                .setValue(String.valueOf(settings.getMinutes()));
        // Input type 2 is InputType.TYPE_CLASS_NUMBER, so a numeric keyboard opens, and selecting
        // all on focus lets a new number replace the old one.
        minutesPreference.getEditTextView()
                .setInputType(2);
        minutesPreference.getEditTextView()
                .setFilters(new InputFilter[]{new MinMaxInputFilter(0, 120)});
        minutesPreference.getEditTextView()
                .setSelectAllOnFocus(true);
        minutesPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // The value must parse as a number of at least 15. For example, "10" shows the
                // toast and returns false, so the preference keeps its old value; "20" updates the
                // summary and is accepted.
                if (TextUtil.isNumeric(String.valueOf(o))
                        && Integer.valueOf(String.valueOf(o)).intValue() >= 15) {
                    IdleAlertFragment.this.updateSummary(preference, o);
                    return true;
                }
                Toaster.showToast(IdleAlertFragment.this.getParentActivity(),
                        IdleAlertFragment.this.getParentActivity()
                        .getString(R.string.idle_alert_minutes_invalid_toast, Integer.valueOf(15)), true);
                return false;
            }
        });
        (stepsPreference = findPreference(EditTextPreference.class, "steps"))
                .setValue(String.valueOf(settings.getSteps()));
        stepsPreference.getEditTextView()
                .setInputType(2);
        stepsPreference.getEditTextView()
                .setFilters(new InputFilter[]{new MinMaxInputFilter(0, 1000)});
        stepsPreference.getEditTextView()
                .setSelectAllOnFocus(true);
        (betweenPreference = findPreference(TimePreferenceFromTo.class, "between"))
                .setFrom(shownFrom = settings.getBetweenFrom(), shownTo = settings.getBetweenTo());
        // Runs as soon as a start time is picked. A time equal to what the settings currently
        // report is stored as null, and any other time is stored as itself, so the settings change
        // before onPause runs.
        betweenPreference.setOnFromChangedListener(new TimePreference.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(cz.fendezo.mibandtools.preference.Preference preference, long l) {
                TimeRangeSettings rangeSettings;
                Long value;
                if (l != IdleAlertFragment.this.settings.getBetweenFrom()) {
                    rangeSettings = IdleAlertFragment.this.settings;
                    value = l;
                } else {
                    rangeSettings = IdleAlertFragment.this.settings;
                    value = null;
                }
                rangeSettings.setBetweenFrom(value);
            }
        });
        // Same rule as the start listener, applied to the end of the range through setBetweenTo.
        betweenPreference.setOnToChangedListener(new TimePreference.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(cz.fendezo.mibandtools.preference.Preference preference, long l) {
                TimeRangeSettings rangeSettings;
                Long value;
                if (l != IdleAlertFragment.this.settings.getBetweenTo()) {
                    rangeSettings = IdleAlertFragment.this.settings;
                    value = l;
                } else {
                    rangeSettings = IdleAlertFragment.this.settings;
                    value = null;
                }
                rangeSettings.setBetweenTo(value);
            }
        });
        (betweenDaysPreference = findPreference(WeekdaysListPreference.class, "between_days"))
                .setValues(settings.getBetweenDays());
        (notificationAreaPreference = findPreference(SwitchPreference.class, "notification_area"))
                .setChecked(settings.isNotificationArea());
        // Colour, vibration, custom pattern and test notification: as on an app's rule, with the
        // idle alert's own band notification.
        (colorPreference = findPreference(ColorPreference.class, "color"))
                .setColor(settings.getNotification().getColor());
        // Opens the vibration screen on the same notification object, so edits made there land
        // directly in these settings.
        findPreference(Preference.class, "vibration").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showFragment(new NotificationVibrationFragment(settings.getNotification()));
                return true;
            }
        });
        CustomPatternPreference patternPreference = findPreference(CustomPatternPreference.class, "custom_pattern");
        // The pattern fills both the edit text and the summary; the change listener below keeps
        // the two in step.
        patternPreference.setText(settings.getNotification().getPattern());
        patternPreference.setSummary(settings.getNotification().getPattern());
        patternPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                settings.getNotification().setPattern(String.valueOf(o));
                preference.setSummary(String.valueOf(o));
                return true;
            }
        });
        findPreference(Preference.class, "test_notification").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The colour picker only reaches the settings in onPause, so the current colour is
                // copied first to make the test notification show it, together with the stored
                // pattern and the idle alert subtitle as its text.
                settings.getNotification().setColor(colorPreference.getColor());
                settings.getNotification().toSettings().withPattern(settings.getNotification().getPattern())
                        .withText(getString(R.string.subtitle_settings_idle_alert)).send();
                return true;
            }
        });
        // Apply the enabled state to the dependent preferences
        Preference.OnPreferenceChangeListener onPreferenceChangeListener = this.enabledPreference.getOnPreferenceChangeListener();
        SwitchPreference enabledSwitch = this.enabledPreference;
        // Calls the enabled listener by hand with the switch's loaded state so the dependent
        // entries start greyed out when the alert is off; it must run after those entries and the
        // listener exist.
        onPreferenceChangeListener.onPreferenceChange(enabledSwitch,
                enabledSwitch.isChecked());
    }

    /**
     * Nothing is refreshed here; all values are loaded once in onPreferencesReady.
     */
    @Override
    public void updatePreferences() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // By this point onPause has already written the idle alert values, and then update is
        // called on the shared AlarmSettings instance.
        AlarmSettings.getInstance()
                .update();
    }
}

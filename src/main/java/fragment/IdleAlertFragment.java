package fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.Preference;
import android.support.v4.app.l1ll1ll1llll1l11lll11ll111ll1ll11l11l1l11ll11ll111111ll1l11lll111ll11llll1l111ll1l1ll1111l1ll1l1l1l1llllll1l1lll111l1l;
import android.text.InputFilter;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.preference.TimePreference;
import cz.fendezo.mibandtools.preference.TimePreferenceFromTo;
import cz.fendezo.mibandtools.preference.WeekdaysListPreference;
import cz.fendezo.mibandtools.widget.InputFilterMinMax;

import util.Toaster;
import util.Numbers;

import settings.TimeRangeSettings;
import settings.IdleAlertSettings;

import core.AppSettings;

import net.xpece.android.support.preference.l1l1l111111ll1l1lllll111llll1lll1llll1l1l1ll111l1l111llllllllll1ll111ll1l11ll1;

/**
 * The settings object arrives through the constructor, which the ValidFragment lint check flags,
 * so the check is suppressed for this class.
 */
@SuppressLint("ValidFragment")
public class IdleAlertFragment extends BaseSettingsFragment {
    private SwitchPreference notificationAreaPreference;
    private EditTextPreference minutesPreference;
    private TimePreferenceFromTo betweenPreference;
    private SwitchPreference enabledPreference;
    private WeekdaysListPreference betweenDaysPreference;
    private EditTextPreference stepsPreference;
    /**
     * Kept as IdleAlertSettings, next to the copy passed to super, so the idle-alert getters and
     * setters are reachable without casts.
     */
    private IdleAlertSettings settings;

    public IdleAlertFragment(IdleAlertSettings settings) {
        super(settings);
        this.settings = settings;
    }

    @Override
    public int getPreferencesResId() {
        return R.xml.fragment_idle_alert_notification;
    }

    @Override
    public void setupTitles(Context context) {
        super.setupTitles(context);
        setTitle(context, R.string.navigation_settings);
        setSubtitle(context, R.string.subtitle_settings_idle_alert);
    }

    @Override
    public l1ll1ll1llll1l11lll11ll111ll1ll11l11l1l11ll11ll111111ll1l11lll111ll11llll1l111ll1l1ll1111l1ll1l1l1l1llllll1l1lll111l1l getBottomPreferences() {
        return new BottomPreferences(R.xml.fragment_idle_alert_notification_bottom, "more_info", new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new AppDialog.Builder(IdleAlertFragment.this.getParentActivity())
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
    public void saveSettings() {
        super.saveSettings();
        boolean enabled = this.settings.isEnabled();
        boolean checked = enabledPreference.l11ll1111lll1l111l111l1lllll11l1lll1l1111lll1111lll11l1l1ll1ll111111l11l11ll1l1l111l1l1l1l11ll1l1l11lll1lll111l11l1l1111lllllll();
        // Starts at 1 and drops to valuesChanged only when the weekdays match. Example: switch,
        // minutes, from and to all unchanged and days equal gives 0, so apply is skipped.
        int changed = 1;
        int valuesChanged = enabled != checked ? 1 : 0;
        // minutesPreference only accepts values its change listener approved (a number of at least
        // 15), or the initial value taken from settings.
        if (this.settings.getMinutes() != Integer.valueOf(minutesPreference.getValue()).intValue()) {
            valuesChanged = 1;
        }
        if (this.settings.getBetweenFrom() != betweenPreference.getFrom()) {
            valuesChanged = 1;
        }
        if (this.settings.getBetweenTo() != betweenPreference.getTo()) {
            valuesChanged = 1;
        }
        // A change of the weekdays always counts as a change
        if (this.settings.getBetweenDays() == betweenDaysPreference.getDays()) {
            changed = valuesChanged;
        }
        // All comparisons above read the old values, so they must run before these setters
        // overwrite them.
        this.settings.setEnabled(enabledPreference.l11ll1111lll1l111l111l1lllll11l1lll1l1111lll1111lll11l1l1ll1ll111111l11l11ll1l1l111l1l1l1l11ll1l1l11lll1lll111l11l1l1111lllllll());
        this.settings.setMinutes(Integer.valueOf(minutesPreference.getValue()));
        this.settings.setSteps(Integer.valueOf(stepsPreference.getValue()));
        // Times equal to the global ones are stored as null
        long from = betweenPreference.getFrom();
        // Compared with the global range from AppSettings, not with this alert's own value.
        long defaultFrom = AppSettings.getInstance().getBetweenFrom();
        TimeRangeSettings fromTarget = this.settings;
        if (from != defaultFrom) {
            fromTarget.setBetweenFrom(betweenPreference.getFrom());
        } else {
            fromTarget.setBetweenFrom(null);
        }
        long to = betweenPreference.getTo();
        long defaultTo = AppSettings.getInstance().getBetweenTo();
        TimeRangeSettings toTarget = this.settings;
        if (to != defaultTo) {
            toTarget.setBetweenTo(betweenPreference.getTo());
        } else {
            toTarget.setBetweenTo(null);
        }
        this.settings.setBetweenDays(betweenDaysPreference.getDays());
        this.settings.setNotificationArea(notificationAreaPreference.l11ll1111lll1l111l111l1lllll11l1lll1l1111lll1111lll11l1l1ll1ll111111l11l11ll1l1l111l1l1l1l11ll1l1l11lll1lll111l11l1l1111lllllll());
        // Steps and the notification area are not compared, so changing only those saves them
        // without calling apply.
        if (changed != 0) {
            IdleAlertSettings.apply(getParentActivity());
        }
    }

    @Override
    public void initPreferences() {
        super.initPreferences();
        (this.enabledPreference = findPreference(SwitchPreference.class, "enabled"))
                .setChecked(settings.isEnabled());
        this.enabledPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // The listed dependent preferences follow the switch: enabled only while it is on.
                IdleAlertFragment.this.setPreferencesEnabled((Boolean) o,
                        "color", "vibration", "custom_pattern", "test_notification");
                return true;
            }
        });
        (minutesPreference = findPreference(EditTextPreference.class, "minutes"))
                .setValue(String.valueOf(settings.getMinutes()));
        // Input type 2 is InputType.TYPE_CLASS_NUMBER, which limits the keyboard to digits.
        minutesPreference.getEditTextView()
                .setInputType(2);
        minutesPreference.getEditTextView()
                .setFilters(new InputFilter[]{new InputFilterMinMax(0, 120)});
        minutesPreference.getEditTextView()
                .setSelectAllOnFocus(true);
        minutesPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                if (Numbers.isNumber(o)
                        && Integer.valueOf(String.valueOf(o)).intValue() >= 15) {
                    IdleAlertFragment.this.updateSummary(preference, o);
                    return true;
                }
                // Returning false below keeps the previous value. The 15 in the message must stay
                // equal to the limit checked above.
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
                .setFilters(new InputFilter[]{new InputFilterMinMax(0, 1000)});
        stepsPreference.getEditTextView()
                .setSelectAllOnFocus(true);
        (betweenPreference = findPreference(TimePreferenceFromTo.class, "between"))
                .setFromTo(settings.getBetweenFrom(), settings.getBetweenTo());
        betweenPreference.setOnFromChangeListener(new TimePreference.OnTimeChangeListener() {
            @Override
            public void onTimeChanged(cz.fendezo.mibandtools.preference.Preference preference, long l) {
                TimeRangeSettings rangeSettings;
                Long value;
                // A picked time equal to what settings currently report is stored as null rather
                // than as a value.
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
        betweenPreference.setOnToChangeListener(new TimePreference.OnTimeChangeListener() {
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
                .setDays(settings.getBetweenDays());
        (notificationAreaPreference = findPreference(SwitchPreference.class, "notification_area"))
                .setChecked(settings.isNotificationArea());
        // Apply the enabled state to the dependent preferences
        Preference.OnPreferenceChangeListener onPreferenceChangeListener = this.enabledPreference.getOnPreferenceChangeListener();
        l1l1l111111ll1l1lllll111llll1lll1llll1l1l1ll111l1l111llllllllll1ll111ll1l11ll1 enabledSwitch = this.enabledPreference;
        onPreferenceChangeListener.onPreferenceChange(enabledSwitch,
                enabledSwitch.l11ll1111lll1l111l111l1lllll11l1lll1l1111lll1111lll11l1l1ll1ll111111l11l11ll1l1l111l1l1l1l11ll1l1l11lll1lll111l11l1l1111lllllll());
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // After the fragment closes, the global settings are refreshed so that other screens see
        // the saved values.
        AppSettings.getInstance()
                .update();
    }
}

/*
 * Binds the preferences of R.xml.fragment_application_detail to one NotificationFilter that the
 * screen edits in place. Each change listener writes into that object and calls save, which stores
 * the app settings and redraws the list adapter when one was given. The vibration and time-window
 * entries open child screens handed the same object. The duplicate entry builds a copy, adds it to
 * the list or to the stored notifications, and opens a detail screen for it. save also runs on
 * every pause.
 */
package fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.Preference;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.ListPreference;
import cz.fendezo.mibandtools.preference.SwitchEditTextPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.widget.Delegate;

import adapter.ApplicationAdapter;
import adapter.ItemAdapter;
import filter.NotificationFilter;
import model.AppFilter;
import settings.AppSettings;
import util.AddressFilter;

/**
 * The settings of one app's notification rule, opened from the apps list: whether it is on, its
 * content filter (the words, and whether they let a notification through or stop it), the entries
 * that open its vibration and quiet window, and a copy of the rule for another content filter.
 */
@SuppressLint("ValidFragment")
public class ApplicationDetailFragment extends BasePreferenceFragment {

    private final NotificationFilter notification;
    private final ItemAdapter<NotificationFilter> list;

    public ApplicationDetailFragment(NotificationFilter notification, ApplicationAdapter<AppFilter> picker, ItemAdapter<NotificationFilter> list) {
        this.notification = notification;
        this.list = list;
    }

    public NotificationFilter getNotification() {
        return notification;
    }

    @Override
    public int getPreferencesResource() {
        return R.xml.fragment_application_detail;
    }

    @Override
    public void onPreferencesReady() {
        Context context = getActivity();
        // A rule for all apps has no single app label, so it takes the "any other" text as its
        // title.
        setTitle(context, notification.isAllApps() ? context.getString(R.string.notification_applications_any_other) : notification.getLabel());
        setTitleFromId(context, R.string.subtitle_application_notification);
    }

    @Override
    public void updatePreferences() {
        SwitchPreference enabled = findPreferenceByKey(SwitchPreference.class, "enabled");
        enabled.setChecked(notification.isEnabled());
        enabled.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                notification.setEnabled((Boolean) newValue);
                save();
                return true;
            }
        });
        final SwitchEditTextPreference filter = findPreferenceByKey(SwitchEditTextPreference.class, "content_filter");
        // The switch shows on when AddressFilter.hasText finds text in the content filter, and the
        // summary shows the filter itself.
        filter.setChecked(AddressFilter.hasText(notification.getContentFilter()));
        filter.setSummary(notification.getContentFilter());
        filter.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Turning the switch on leaves the words to the dialog that Delegate opens;
                // turning it off clears the filter and summary and saves at once. Returning true
                // lets the switch keep its new state either way.
                if ((Boolean) newValue) {
                    new Delegate(getActivity(), filter, notification).showFilterDialog();
                } else {
                    notification.setContentFilter(null);
                    filter.setSummary(null);
                    save();
                }
                return true;
            }
        });
        ListPreference mode = findPreferenceByKey(ListPreference.class, "content_filter_mode");
        mode.setValue(notification.isContentFilterInclusive() ? "include" : "exclude");
        mode.setSummary(mode.getEntry());
        mode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Any value other than "include" sets the filter to exclusive.
                notification.setContentFilterInclusive("include".equals(newValue));
                save();
                // The rule already holds the new mode, so rebuilding the preferences sets the
                // list's value and summary from it before the preference stores newValue itself;
                // it also binds every listener again.
                updatePreferences();
                return true;
            }
        });
        findPreferenceByKey(Preference.class, "vibration").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showFragment(new NotificationVibrationFragment(notification));
                return true;
            }
        });
        Preference between = findPreferenceByKey(Preference.class, "notify_between");
        between.setSummary(ConnectionState.buildSummary(getActivity(), notification));
        between.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showFragment(new ConnectionState(notification, preference));
                return true;
            }
        });
        Preference duplicate = findPreferenceByKey(Preference.class, "duplicate");
        // The layout may lack a duplicate entry, so its listener is only set when the entry is
        // found.
        if (duplicate != null)
            duplicate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The copy starts with the same package and label; copyTo then fills it from this
                // rule.
                NotificationFilter copy = new NotificationFilter(notification.getPackageName(), notification.getLabel());
                notification.copyTo(copy);
                // Without a list adapter the copy goes straight into the stored notifications.
                if (list != null)
                    list.add(copy);
                else
                    AppSettings.getInstance().getNotifications().add(copy);
                save();
                // The copy's screen gets no picker but shares the same list, so its changes redraw
                // the same apps list.
                showFragment(new ApplicationDetailFragment(copy, null, list));
                return true;
            }
        });
    }

    /** Writes the rule and redraws the apps list. */
    void save() {
        AppSettings.getInstance().save();
        // The list adapter is optional; without one only the settings are written.
        if (list != null)
            list.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause also stores changes that reach the shared rule without going through
        // these listeners, such as those made on the child screens.
        save();
    }
}

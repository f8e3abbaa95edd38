package fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.Preference;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.SwitchPreference;

import adapter.ApplicationAdapter;
import adapter.ItemAdapter;
import filter.NotificationFilter;
import model.AppFilter;
import settings.AppSettings;

/**
 * The settings of one app's notification rule, opened from the apps list: whether it is on, and
 * the entries that open its content filter, vibration and quiet window.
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
    }

    /** Writes the rule and redraws the apps list. */
    void save() {
        AppSettings.getInstance().save();
        if (list != null)
            list.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        save();
    }
}

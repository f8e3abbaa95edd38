/*
 * Binds the preferences of R.xml.fragment_contact_notification to one CallRejectSettings rule.
 * onPreferencesReady registers this fragment as the change listener of six keys, and
 * updatePreferences copies the rule's values into them. onPreferenceChange writes each changed
 * value back to the rule by its key, saves all app settings and redraws the rules list when one
 * was given.
 */
package fragments;

import android.annotation.SuppressLint;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import cz.fendezo.mibandtools.R;

import adapter.ContactAdapter;
import adapter.ContactNotificationAdapter;
import fragment.BasePreferenceFragment;
import model.Contact;
import settings.AppSettings;
import settings.CallRejectSettings;

/**
 * The settings of one call rule: on or off, what a press of each band button does while the
 * call rings, and whether unknown or hidden numbers are left out. Each change is saved at once.
 */
@SuppressLint("ValidFragment")
public class ContactNotificationFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {

    private final CallRejectSettings notification;
    private final ContactNotificationAdapter<CallRejectSettings> notifications;

    public ContactNotificationFragment(CallRejectSettings notification, ContactAdapter<Contact> contacts,
                                       ContactNotificationAdapter<CallRejectSettings> notifications) {
        this.notification = notification;
        this.notifications = notifications;
        // The rule is in the list now: its contact is no longer offered in the picker.
        if (contacts != null)
            contacts.notificationRestored(notification);
    }

    @Override
    public int getPreferencesResource() {
        return R.xml.fragment_contact_notification;
    }

    @Override
    public void onPreferencesReady() {
        setTitle(getActivity(), notification.getName());
        // Each of these keys must be in the layout, as the found preference is used directly.
        for (String key : new String[]{"enabled", "button_action_left", "button_action_right", "button_action_push",
                "ignore_unknown_numbers", "ignore_hidden_numbers"})
            findPreferenceByKey(Preference.class, key).setOnPreferenceChangeListener(this);
    }

    @Override
    public void updatePreferences() {
        // The checkbox preferences take Booleans and the list preferences take the rule's String
        // values, matching the casts in onPreferenceChange.
        findPreferenceByKey(CheckBoxPreference.class, "enabled").setChecked(notification.isEnabledFlag());
        findPreferenceByKey(ListPreference.class, "button_action_left").setValue(notification.getButtonActionLeft());
        findPreferenceByKey(ListPreference.class, "button_action_right").setValue(notification.getButtonActionRight());
        findPreferenceByKey(ListPreference.class, "button_action_push").setValue(notification.getButtonActionPush());
        findPreferenceByKey(CheckBoxPreference.class, "ignore_unknown_numbers").setChecked(notification.isIgnoreUnknownNumbers());
        findPreferenceByKey(CheckBoxPreference.class, "ignore_hidden_numbers").setChecked(notification.isIgnoreHiddenNumbers());
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        String key = preference.getKey();
        // The last branch takes any key not matched above as ignore_hidden_numbers; only the six
        // keys registered in onPreferencesReady reach here, so that is the one left.
        if ("enabled".equals(key))
            notification.setEnabledFlag((Boolean) value);
        else if ("button_action_left".equals(key))
            notification.setButtonActionLeft((String) value);
        else if ("button_action_right".equals(key))
            notification.setButtonActionRight((String) value);
        else if ("button_action_push".equals(key))
            notification.setButtonActionPush((String) value);
        else if ("ignore_unknown_numbers".equals(key))
            notification.setIgnoreUnknownNumbers((Boolean) value);
        else
            notification.setIgnoreHiddenNumbers((Boolean) value);
        // Every change saves all app settings at once, then redraws the rules list if an adapter
        // was given.
        AppSettings.getInstance().save();
        if (notifications != null)
            notifications.notifyDataSetChanged();
        // Returning true lets the preference keep the new value, so it shows the change without a
        // call to updatePreferences.
        return true;
    }
}

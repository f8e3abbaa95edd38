/*
 * Shows a notification filter's settings in the plug-in's edit activity by reusing the parent
 * detail fragment with a plug-in preference layout and the activity's root content view as
 * container. A second preference fragment, built from a bottom layout, handles the cancel entry.
 */
package fragment;

import android.annotation.SuppressLint;
import android.preference.Preference;
import android.support.v4.app.Fragment;

import cz.fendezo.mibandtools.R;

import filter.NotificationFilter;
import ui.NotificationPreferenceFragment;

/**
 * The notification settings inside the plug-in's edit activity: the same entries as an app's rule,
 * over the whole activity; Cancel closes the activity.
 */
@SuppressLint("ValidFragment")
public class PluginNotificationFragment extends ApplicationDetailFragment {

    public PluginNotificationFragment(NotificationFilter notificationArgs) {
        super(notificationArgs, null, null);
    }

    @Override
    public int getPreferencesResource() {
        return R.xml.fragment_plugin_notification;
    }

    @Override
    public int getFragmentContainerId() {
        return android.R.id.content;
    }

    @Override
    public void onPreferencesReady() {
        super.onPreferencesReady();
        // Runs after the parent's setup, so this title is the one left in place if the parent also
        // sets one.
        setTitleResource(getActivity(), R.string.app_name);
    }

    @Override
    public Fragment createFragmentOrNull() {
        // The click listener is tied to the preference keyed "cancel"; returning true marks the
        // click as handled.
        return new NotificationPreferenceFragment(R.xml.fragment_plugin_notification_bottom, "cancel", new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                onCancel();
                return true;
            }
        });
    }

    public void onCancel() {
        // Finishes the whole edit activity, not only this fragment.
        getActivity().finish();
    }

}

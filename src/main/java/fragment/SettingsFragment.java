package fragment;

import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.support.v4.app.Fragment;

import cz.fendezo.mibandtools.R;

/**
 * The Settings root, opened by the drawer's "Settings": each entry of R.xml.fragment_settings
 * opens the screen that its android:fragment names through showFragment. The main activity
 * opens it when started with the "settings" extra, and its "clickOn" extra names an entry to open.
 */
public class SettingsFragment extends BasePreferenceFragment {

    @Override
    public int getPreferencesResource() {
        return R.xml.fragment_settings;
    }

    @Override
    public void onPreferencesReady() {
        bindEntries(getPreferenceScreen());
        // A restart that came from a settings screen opens that screen again.
        String clickOn = getActivity().getIntent().getStringExtra("clickOn");
        if (clickOn != null) {
            getActivity().getIntent().removeExtra("clickOn");
            clickPreferenceByKey(clickOn);
        }
    }

    private void bindEntries(PreferenceGroup group) {
        for (int i = 0; group != null && i < group.getPreferenceCount(); i++) {
            final Preference entry = group.getPreference(i);
            if (entry instanceof PreferenceGroup) {
                bindEntries((PreferenceGroup) entry);
            } else if (entry.getFragment() != null) {
                entry.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        showFragment(Fragment.instantiate(getActivity(), preference.getFragment()));
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public void updatePreferences() {
    }
}

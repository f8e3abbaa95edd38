package fragment;

import android.os.Bundle;
import android.preference.Preference;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.widget.AboutDialog;

import helpers.AppInfo;
import settings.BasePreferenceFragment;

public class ActionType extends BasePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.fragment_about);

        // The cast requires the "about" key to resolve to the app's own Preference subclass; a
        // missing key gives null and fails on the next line.
        Preference aboutPreference = (cz.fendezo.mibandtools.preference.Preference) findPreference("about");
        // The version name fills the title's format argument.
        aboutPreference.setTitle(getString(R.string.settings_about_title, AppInfo.getVersionName(getActivity())));
        aboutPreference.setSummary(getString(R.string.settings_about_summary, "Tools & Wearables Ltd."));
        aboutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                AboutDialog.show(ActionType.this.getActivity());
                // Returning true marks the click as handled.
                return true;
            }
        });
    }
}

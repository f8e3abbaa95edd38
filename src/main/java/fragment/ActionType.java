/*
 * Builds the about screen of a preference fragment. Once the activity exists, it loads the about
 * preferences itself. It fills the "about" entry's title with the app's version name and its
 * summary with a fixed name. Tapping that entry opens the about dialog.
 */
package fragment;

import android.os.Bundle;
import android.preference.Preference;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.widget.AboutDialog;

import support.AppStore;

public class ActionType extends BasePreferenceFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addPreferencesFromResource(R.xml.fragment_about);

        // The "about" key must be declared as the app's own Preference subclass, or this cast
        // throws.
        Preference aboutPreference = (cz.fendezo.mibandtools.preference.Preference) findPreference("about");
        aboutPreference.setTitle(getString(R.string.settings_about_title, AppStore.getVersionName(getActivity())));
        aboutPreference.setSummary(getString(R.string.settings_about_summary, "Tools & Wearables Ltd."));
        aboutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                AboutDialog.showAbout(ActionType.this.getActivity());
                // Returning true tells the framework that the click was consumed.
                return true;
            }
        });
    }

    @Override
    public int getPreferencesResource() {
        return 0;   // added in onActivityCreated
    }

    @Override
    public void onPreferencesReady() {
    }

    @Override
    public void updatePreferences() {
    }
}

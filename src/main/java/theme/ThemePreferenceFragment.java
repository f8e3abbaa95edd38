package theme;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuInflater;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;

import util.Prefs;
import util.Navigator;

import ui.BasePreferenceFragment;

import config.AppSettings;

/**
 * Shows the theme options as check boxes that act as a single choice; picking a different option
 * stores its key and starts an activity.
 */
public class ThemePreferenceFragment extends BasePreferenceFragment {

	@Override
	public int getTitleRes() {
		return 0;	// the title is set in onAttach()
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		setToolbarTitle(context, R.string.navigation_settings);
		setToolbarSubtitle(context, R.string.subtitle_settings_theme);
	}

	@Override
	public void onResume() {
		// nothing to do
	}

	@Override
	public void onDestroyView() {
		// nothing to do
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// nothing to show
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public PreferenceScreen onCreatePreferenceScreen() {
		// one check box per theme option, the current one checked
		Prefs.ThemeOption current = Prefs.getCurrent(getContext());
		PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getContext());
		for (final Prefs.ThemeOption themeOption : Prefs.getOptions()) {
			CheckBoxPreference preference = themeOption.createPreference(getContext());
			preference.setChecked(themeOption.equals(current));
			preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Clearing every box before checking the tapped one keeps exactly one box
					// checked.
					setCheckBoxesChecked(false);
					((CheckBoxPreference) preference).setChecked(true);
					handleThemeSelection(themeOption);
					// Returning false stops the framework from storing or toggling the value
					// itself. The check state is set by hand, so tapping the checked box leaves it
					// checked.
					return false;
				}
			});
			preferenceScreen.addPreference(preference);
		}
		return preferenceScreen;
	}

	private void setCheckBoxesChecked(boolean checked) {
		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
			Preference preference = getPreferenceScreen().getPreference(i);
			if (preference instanceof CheckBoxPreference) {
				((CheckBoxPreference) preference).setChecked(checked);
			}
		}
	}

	private void handleThemeSelection(Prefs.ThemeOption themeOption) {
		// Picking the current theme again does nothing, so no activity is started.
		if (themeOption != null && !themeOption.equals(Prefs.getCurrent(getContext()))) {
			AppSettings.get().setThemeKey(themeOption.getKey());
			AppSettings.get().apply();
			// The key is applied before the activity starts, so the new theme is already stored
			// when it opens.
			Navigator.startActivity(
					getContext(),
					new Intent().putExtra("settings", true).putExtra("clickOn", "theme"));
		}
	}

}

/*
 * Builds a settings screen with one check box per color theme option and checks the one that
 * matches the current theme. The boxes behave like a radio group: picking one clears every check
 * box on the screen, checks the picked one and hands the option to handleThemeSelection. If the
 * option differs from the current theme, its name is saved to app settings and an activity is
 * started with extras naming the settings theme entry.
 */
package theme;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuInflater;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;

import util.Navigator;

import fragment.BasePreferenceFragment;

import settings.AppSettings;

public class ThemePreferenceFragment extends BasePreferenceFragment {

	@Override
	public int getPreferencesResource() {
		return 0;	// the screen is built in createPreferenceScreen(), the title in onAttach()
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		setTitleResource(context, R.string.navigation_settings);
		setTitleFromId(context, R.string.subtitle_settings_theme);
	}

	@Override
	public void updatePreferences() {
		// nothing to do
	}

	@Override
	public void onPreferencesReady() {
		// nothing to do
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// nothing to show
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public PreferenceScreen createPreferenceScreen() {
		// one check box per theme option, the current one checked
		ColorThemes.ActionType current = ColorThemes.fromContext(getContext());
		PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getContext());
		for (final ColorThemes.ActionType themeOption : ColorThemes.getActionTypes()) {
			CheckBoxPreference preference = themeOption.createPreference(getContext());
			preference.setChecked(themeOption.equals(current));
			preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// The listener returns false, so the framework does not apply newValue.
					// Clearing all boxes and then re-checking this one keeps exactly one box
					// checked, even when the user taps the box that is already checked.
					setCheckBoxesChecked(false);
					((CheckBoxPreference) preference).setChecked(true);
					handleThemeSelection(themeOption);
					return false;
				}
			});
			preferenceScreen.addPreference(preference);
		}
		return preferenceScreen;
	}

	private void setCheckBoxesChecked(boolean checked) {
		// The loop reads the live screen, so it only finds boxes that were already added in
		// createPreferenceScreen.
		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
			Preference preference = getPreferenceScreen().getPreference(i);
			if (preference instanceof CheckBoxPreference) {
				((CheckBoxPreference) preference).setChecked(checked);
			}
		}
	}

	private void handleThemeSelection(ColorThemes.ActionType themeOption) {
		// Picking the theme that is already active changes nothing and starts no activity.
		if (themeOption != null && !themeOption.equals(ColorThemes.fromContext(getContext()))) {
			AppSettings.getInstance().setThemeKey(themeOption.getName());
			AppSettings.getInstance().apply();
			Navigator.startActivity(
					getContext(),
					new Intent().putExtra("settings", true).putExtra("clickOn", "theme"));
		}
	}

}

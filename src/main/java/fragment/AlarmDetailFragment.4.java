package fragment;

import android.annotation.SuppressLint;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.ArrayAdapter;
import cz.fendezo.mibandtools.preference.ListPreference;

@SuppressLint("ValidFragment")
public class AlarmDetailFragment extends ArrayAdapterBase {
	private Preference preference;

	@Override
	public void onCreatePreferences(PreferenceScreen screen) {
		super.onCreatePreferences(screen);

		// When button actions are turned off, the button_action list preference is removed from
		// the notification category; if the preference or that category cannot be found, or the
		// category is not a PreferenceCategory, the screen is left as it is.
		if (!AppSettings.getInstance().isButtonActionEnabled()) {
			Preference preference = findPreference(ListPreference.class, "button_action");
			if (preference != null) {
				android.preference.Preference category = findPreferenceByKey("category_notification");
				if (category != null && category instanceof PreferenceCategory) {
					((PreferenceCategory)category).removePreference(preference);
				}
			}
		}

		// The vibration rule under the notification category is set only when vibration is on;
		// otherwise it is not called here.
		if (AppSettings.getInstance().isVibrationEnabled()) {
			setRuleEnabled("category_notification", "vibration");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Add the entry to the adapter when it is not among the enabled keys
		if (!AppSettings.getInstance().getEnabledKeys().contains(helper) && this.store != null) {
			this.store.add(helper);
		}
		// Settings are saved on every resume, whether or not the entry was added above.
		AppSettings.getInstance().save();

		Debug.log(getDefaultSettings());
	}
}

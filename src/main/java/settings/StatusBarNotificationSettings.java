/*
 * Shows the status-bar notification options and keeps them in step with the AppSettings singleton.
 * onAttach fetches AppSettings, and updatePreferences binds each preference field to its stored
 * value before dropping the heart-rate option on devices without heart-rate support. When the
 * screen pauses, refreshPreferences writes back every value that differs and asks
 * MiBandManagerService for a single notification update. createPreferences must run before
 * refreshPreferences, since it assigns the preference fields that refreshPreferences reads.
 */
package settings;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.service.MiBandManagerService;
import cz.fendezo.mibandtools.widget.AlertDialogs;
import cz.fendezo.mibandtools.widget.PreferenceTips;

import dialog.DialogAction;
import dialog.DialogBuilder;
import fragment.BasePreferenceFragment;
import ui.NotificationPreferenceFragment;

public class StatusBarNotificationSettings
		extends BasePreferenceFragment {

	private SwitchPreference numericIconIds;
	private CheckBoxPreference setLabelIfChanged;
	private CheckBoxPreference serviceUuidE;
	/**
	 * Stays null when the layout has no "three_state_heart_rate" key, which createPreferences
	 * checks for.
	 */
	private CheckBoxPreference FeatureManager;
	/**
	 * Assigned in onAttach, so it is set before updatePreferences or onPause use it.
	 */
	private AppSettings alarmSettings;

	@Override
	public int getPreferencesResource() {
		return R.xml.fragment_status_bar_notification;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		alarmSettings = AppSettings.getInstance();
	}

	@Override
	public void onPreferencesReady() {
		Context context = getActivity();
		setTitleResource(context, R.string.navigation_settings);
		setTitleFromId(context, R.string.subtitle_settings_status_bar_notification);
	}

	@Override
	public void updatePreferences() {
		// The fields are bound while every key is still on the screen; only then may the
		// heart-rate entry be detached.
		createPreferences();
		removePreferences(getPreferenceScreen());
	}

	/** Any change updates the service's ongoing notification once the screen is left. */
	@Override
	public void onPause() {
		super.onPause();
		refreshPreferences();
	}

	@Override
	public Fragment createFragmentOrNull() {
		// Adds a lower section whose "more_info" entry opens an information dialog; returning true
		// marks the click as handled.
		return new NotificationPreferenceFragment(R.xml.fragment_status_bar_notification_bottom, "more_info",
				new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						new DialogBuilder.Builder(getActivity())
								.setTitle(R.string.status_bar_notification_more_info_title)
								.setMessage(R.string.status_bar_notification_more_info_content)
								.setIcon(R.drawable.ic_info_outline_black_48dp)
								.setPositiveButton(R.string.ok)
								.show();
						return true;
					}
				});
	}

	public void refreshPreferences() {
		// Only this first check can leave the flag false; the later checks only ever set it to
		// true. For example, if "enabled" is unchanged and the invert option was flipped, the flag
		// goes from false to true and one update is sent.
		boolean preferencesChanged = alarmSettings.isStatusBarEnabled()!=numericIconIds.isChecked();

		if (preferencesChanged) {
			alarmSettings.setStatusBarEnabled(numericIconIds.isChecked());
		}

		if (alarmSettings.isStatusBarInverted()!= setLabelIfChanged.isChecked()) {
			alarmSettings.setStatusBarInverted(setLabelIfChanged.isChecked());
			preferencesChanged = true;
		}

		if (alarmSettings.isStatusBarTopPriority()!= serviceUuidE.isChecked()) {
			alarmSettings.setStatusBarTopPriority(serviceUuidE.isChecked());
			preferencesChanged = true;
		}

		// The heart-rate check comes first, so FeatureManager is read only when
		// removePreferences has kept that preference on screen.
		if (alarmSettings.supportsHeartRate() && alarmSettings.isStatusBarHeartRate()!= FeatureManager.isChecked()) {
			alarmSettings.setStatusBarHeartRate(FeatureManager.isChecked());
			preferencesChanged = true;
		}

		// Let the running service refresh its notification after any change
		if (preferencesChanged && getActivity() != null) {
			MiBandManagerService.sendNotificationUpdate("update_notification");
		}
	}

	public void createPreferences() {
		numericIconIds = findPreferenceByKey(SwitchPreference.class, "enabled");
		numericIconIds.setChecked(alarmSettings.isStatusBarEnabled());
		numericIconIds.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Parses the new value's text, so only "true" in any letter case counts as
				// enabled.
				final boolean isEnabled = Boolean.valueOf(newValue.toString());
				// Only turning the switch off asks for confirmation. The listener returns true, so
				// the change is already accepted when the dialog shows. Cancel therefore reverts
				// it by checking the switch again.
				if (!isEnabled) {
					AlertDialogs.showTimedDialog(getActivity(), new DialogBuilder.Builder(getActivity())
									.setTitle(R.string.settings_status_bar_notification_title)
									.setMessage(R.string.settings_status_bar_notification_dialog_content)
									.setIcon(R.drawable.ic_server_security_black_48dp)
									.setPositiveButton(R.string.ok)
									.setNegativeButton(R.string.cancel)
									.setCancelable(false)
									.setCanceledOnTouchOutside(false)
									.setNegativeListener(new DialogBuilder.ButtonCallback() {
										@Override
										public void onClick(DialogBuilder dialog, DialogAction which) {
											numericIconIds.setChecked(true);
										}
									}),
							5);
				}
				return true;
			}
		});

		setLabelIfChanged = findPreferenceByKey(CheckBoxPreference.class, "invert_colors");
		setLabelIfChanged.setChecked(alarmSettings.isStatusBarInverted());

		serviceUuidE = findPreferenceByKey(CheckBoxPreference.class, "top_priority");
		serviceUuidE.setChecked(alarmSettings.isStatusBarTopPriority());
		serviceUuidE.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Assumes the checkbox passes a Boolean; the tip appears only when the option is
				// being turned on.
				if ((Boolean)newValue) {
					PreferenceTips.showTipShort(getActivity(), "status_bar_top_priority_more_info", R.string.status_bar_top_priority_more_info,
							R.string.status_bar_notification_top_priority_title, R.drawable.ic_info_outline_black_48dp);
				}
				return true;
			}
		});

		FeatureManager = findPreferenceByKey(CheckBoxPreference.class, "three_state_heart_rate");
		// Only this field is checked for null, because the heart-rate key may be missing from the
		// layout.
		if (FeatureManager != null) {
			FeatureManager.setChecked(alarmSettings.isStatusBarHeartRate());
		}
	}

	public void removePreferences(PreferenceScreen preferenceScreen) {
		// Nothing is removed unless heart rate is unsupported, the preference exists, and
		// "category_features" is a PreferenceCategory; if any of these fails, the option stays on
		// the screen.
		if (!AppSettings.getInstance().supportsHeartRate()) {
			Preference tilt_to_wake = findPreferenceByKey(Preference.class, "three_state_heart_rate");
			if (tilt_to_wake != null) {
				Preference category = findPreferenceByKey(Preference.class, "category_features");
				if (category != null && category instanceof PreferenceCategory) {
					((PreferenceCategory) category).removePreference(tilt_to_wake);
				}
			}
		}
	}

}

package settings;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.app.PreferenceStore;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.service.MiBandManagerService;
import cz.fendezo.mibandtools.widget.AlertDialogs;
import cz.fendezo.mibandtools.widget.PreferenceTips;

import base.BasePreferenceFragment;

import dialogs.AppDialog;
import dialogs.DialogButton;

import store.AlarmSettings;

public class StatusBarNotificationSettings
		extends BasePreferenceFragment {

	private SwitchPreference numericIconIds;
	private CheckBoxPreference setLabelIfChanged;
	private CheckBoxPreference serviceUuidE;
	private CheckBoxPreference FeatureManager;
	private AlarmSettings alarmSettings;

	@Override
	public int getPreferenceResource() {
		return R.xml.fragment_status_bar_notification;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		alarmSettings = AlarmSettings.bluetoothAdapter();
		setTitle(context, R.string.navigation_settings);
		setSubtitle(context, R.string.subtitle_settings_status_bar_notification);
	}

	@Override
	public PreferenceStore createPreferenceStore() {
		return new MoreInfoPreferenceStore(R.xml.fragment_status_bar_notification_bottom, "more_info",
				new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						new AppDialog.DialogBuilder(getActivity())
								.setTitle(R.string.status_bar_notification_more_info_title)
								.setMessage(R.string.status_bar_notification_more_info_content)
								.setIcon(R.drawable.ic_info_outline_black_48dp)
								.build()
								.setPositiveButton(R.string.ok)
								.show();
						// Returning true marks the click as handled.
						return true;
					}
				});
	}

	@Override
	public void refreshPreferences() {
		// preferencesChanged starts from the first comparison, so each later step only needs to
		// set it to true, never back to false.
		boolean preferencesChanged = alarmSettings.isAlarmEnabled()!=numericIconIds.bluetoothAdapter();

		if (preferencesChanged) {
			alarmSettings.setAlarmEnabled(numericIconIds.bluetoothAdapter());
		}

		if (alarmSettings.isAlarmRunning()!= setLabelIfChanged.bluetoothAdapter()) {
			alarmSettings.setAlarmRunning(setLabelIfChanged.bluetoothAdapter());
			preferencesChanged = true;
		}

		if (alarmSettings.getAlarmCount()!= serviceUuidE.bluetoothAdapter()) {
			alarmSettings.setAlarmCount(serviceUuidE.bluetoothAdapter());
			// Turning top priority off while an alarm is pending also clears the active flag, so
			// no pending alarm stays active at normal priority.
			if (!alarmSettings.getAlarmCount() && alarmSettings.isAlarmPending()) {
				alarmSettings.setAlarmActive(false);
			}
			preferencesChanged = true;
		}

		// The isAlarmStopped check comes first, so FeatureManager is read only when
		// removePreferences has kept that preference on screen.
		if (alarmSettings.isAlarmStopped() && alarmSettings.getAlarmDelay()!= FeatureManager.bluetoothAdapter()) {
			alarmSettings.scheduleAlarm(FeatureManager.bluetoothAdapter());
			preferencesChanged = true;
		}

		// Let the running service refresh its notification after any change
		if (preferencesChanged && getActivity() != null) {
			MiBandManagerService.sendNotificationUpdate("update_notification");
		}
	}

	@Override
	public void createPreferences() {
		numericIconIds = findPreference(SwitchPreference.class, "enabled");
		numericIconIds.setChecked(alarmSettings.isAlarmEnabled());
		numericIconIds.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Boolean.valueOf yields true only for "true" in any letter case, and false for
				// any other text.
				final boolean isEnabled = Boolean.valueOf(newValue.toString());
				// The dialog appears only when the switch is turned off. The listener still
				// returns true, so the new value is kept while the dialog is open.
				if (!isEnabled) {
					AlertDialogs.showTextQuestion(getActivity(), new AppDialog.DialogBuilder(getActivity())
									.setTitle(R.string.settings_status_bar_notification_title)
									.setMessage(R.string.settings_status_bar_notification_dialog_content)
									.setIcon(R.drawable.ic_server_security_black_48dp)
									.build()
									.setPositiveButton(R.string.ok)
									.setNegativeButton(R.string.cancel)
									.setCancelable(false)
									.setDismissible(false)
									.setOnDismissListener(new AppDialog.DialogDismissListener() {
										@Override
										public void onConfirm(AppDialog dialog, DialogButton which) {
											numericIconIds.setChecked(true);
										}
									}),
							5);
				}
				return true;
			}
		});

		setLabelIfChanged = findPreference(CheckBoxPreference.class, "invert_colors");
		setLabelIfChanged.setEnabledChangeListener(alarmSettings.isAlarmRunning());

		serviceUuidE = findPreference(CheckBoxPreference.class, "top_priority");
		serviceUuidE.setEnabledChangeListener(alarmSettings.getAlarmCount());
		serviceUuidE.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The tip appears only when the option is turned on, not when it is turned off.
				if ((Boolean)newValue) {
					PreferenceTips.showTipShort(getActivity(), "status_bar_top_priority_more_info", R.string.status_bar_notification_top_priority_title,
							R.string.status_bar_top_priority_more_info, R.drawable.ic_info_outline_black_48dp);
				}
				return true;
			}
		});

		FeatureManager = findPreference(CheckBoxPreference.class, "three_state_heart_rate");
		// This preference is taken off the screen unless the alarm is stopped, so it may not be
		// found.
		if (FeatureManager != null) {
			FeatureManager.setEnabledChangeListener(alarmSettings.getAlarmDelay());
		}
	}

	@Override
	public void removePreferences(PreferenceScreen preferenceScreen) {
		super.removePreferences(preferenceScreen);

		// The three-state heart rate option stays only while the alarm is stopped.
		if (!AlarmSettings.bluetoothAdapter().isAlarmStopped()) {
			Preference tilt_to_wake = findPreference(Preference.class, "three_state_heart_rate");
			if (tilt_to_wake != null) {
				Preference category = findPreferenceCategory("category_features");
				if (category != null && category instanceof PreferenceCategory) {
					((PreferenceCategory) category).removePreference(tilt_to_wake);
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onAttach fetches alarmSettings again, so clearing it here does not affect the next view.
		alarmSettings.clearAlarmSettings();
	}
}

/*
 * Binds a switch-with-text preference to an emergency-call count stored on one of two backing
 * objects: a settings object or a fragment, whichever the constructor received. Reads prefer the
 * settings object. On click, a checked preference opens a numeric dialog that accepts 1 to 15. An
 * unchecked one negates the stored count, keeping its magnitude.
 */
package cz.fendezo.mibandtools.widget;

import android.content.Context;
import android.preference.Preference;
import android.text.InputType;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.SwitchEditTextPreference;

import util.Toaster;
import util.TextUtil;

import ui.AlarmDetailFragment;

import model.AlarmSettings;

public class AllowEmergencyCallsPreference
{
	private Context context;
	private AlarmDetailFragment emergencyCallCount;
	private AlarmSettings device;

	public AllowEmergencyCallsPreference(Context context, AlarmDetailFragment emergencyCallCount)
	{
		this.context = context;
		this.emergencyCallCount = emergencyCallCount;
	}

	public AllowEmergencyCallsPreference(Context context, AlarmSettings device)
	{
		this.context = context;
		this.device = device;
	}

	/**
	 * With neither backing object set, the alarm counts as disabled.
	 */
	private boolean isAlarmEnabled()
	{
		if (this.device != null) return this.device.isEnabled();
		else if (this.emergencyCallCount != null) return this.emergencyCallCount.isEnabled();
		return false;
	}

	public void bindPreference(SwitchEditTextPreference preference)
	{
		preference.setChecked(isAlarmEnabled());

		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override public boolean onPreferenceClick(Preference clickedPreference) {
				if (preference.isChecked()) {
					// The dialog is seeded with the absolute count, so a stored -3 shows as 3.
					preference.showDialog(
							String.valueOf(Math.abs(getEmergencyCallCount())),
							0,
							new SwitchEditTextPreference.ItemHolder() {
								@Override public boolean validate(SwitchEditTextPreference pref, String newValue) {
									if (TextUtil.isIntDigits(newValue)) {
										int count = Integer.valueOf(newValue);
										// Only 1 to 15 inclusive pass. For example, "0" or "16"
										// falls through to the error toast and returns false, so
										// nothing is stored.
										if (count >= 1 && count <= 15) {
											pref.setSummary(context.getResources().getString(
													R.string.nd_allow_emergency_calls_summary_on, count));
											setEmergencyCallCount(count);
											return true;
										}
									}
									Toaster.showToast(context, context.getString(R.string.nd_allow_emergency_calls_error, 1, 15), true);
									return false;
								}
							}
					).setInputType(InputType.TYPE_CLASS_NUMBER).create().show();
				} else {
					// A negative count marks the option as off while keeping the last value
					setEmergencyCallCount(Math.abs(getEmergencyCallCount()) * -1);
				}
				// Returning true marks the click as handled in both branches.
				return true;
			}
		});

		// The "on" summary is set at bind time whatever the checked state, always using the
		// count's magnitude.
		preference.setSummary(context.getResources().getString(R.string.nd_allow_emergency_calls_summary_on, Math.abs(getEmergencyCallCount())));
	}

	public int getEmergencyCallCount()
	{
		// The settings object takes priority over the fragment. With neither set, the count reads
		// as 0.
		if (this.device != null) return this.device.getCallCount();
		else if (this.emergencyCallCount != null) return this.emergencyCallCount.getCallCount();
		return 0;
	}

	public void setEmergencyCallCount(int callCount)
	{
		// Every non-null target is written, though each constructor sets only one of them.
		if (this.device != null) this.device.setCallCount(callCount);
		if (this.emergencyCallCount != null) this.emergencyCallCount.setCallCount(callCount);
	}
}

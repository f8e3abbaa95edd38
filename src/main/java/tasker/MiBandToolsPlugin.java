/*
 * Forwards band readings to Tasker through the Locale plugin protocol. Each send method checks its
 * enable flag, then sendVariable wraps one '%' variable in a pass-through bundle and broadcasts a
 * query request naming PluginActivity. When the host queries back, handleQuery copies that
 * variable into Tasker's variable bundle if it matches the name the condition was configured with.
 * createIntent builds that configuration. All three flags start false, so nothing is broadcast
 * until a setter enables them.
 */
package tasker;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;

import cz.fendezo.mibandtools.MiBandToolsApplication;
import cz.fendezo.mibandtools.plugin.PluginActivity;

import locale.LocaleBundle;
import locale.Variables;

import input.InputMode;

import annotation.PluginAttribute;

public class MiBandToolsPlugin
{
	@PluginAttribute("buttonCountEnabled")
	private boolean buttonCountEnabled = false;

	@PluginAttribute("heartRateEnabled")
	private boolean heartRateEnabled = false;

	@PluginAttribute("chargingStateEnabled")
	private boolean chargingStateEnabled = false;

	/**
	 * The result stays 17 unless both extras exist, the configured names are non-empty, and the
	 * pass-through data holds the first configured name. Example: configured {"%heart_rate"} with
	 * data {"%heart_rate":"72"} sets the variable and returns 16, while data
	 * {"%charging_state":"1"} returns 17.
	 */
	public static void handleQuery(BroadcastReceiver receiver, Intent intent) {
		// Locale condition result: 17 = unsatisfied, 16 = satisfied
		int code = 17;

		if(intent.hasExtra("com.twofortyfouram.locale.intent.extra.BUNDLE") && intent.hasExtra("net.dinglisch.android.tasker.extras.PASS_THROUGH_DATA")) {
			String[] variableNamesPars = null;

			Bundle parBundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
			if(parBundle != null && parBundle.containsKey("variables")) {
				variableNamesPars = parBundle.getStringArray("variables");
			}

			if(variableNamesPars != null && variableNamesPars.length > 0) {
				// Passing true makes an empty result bundle when none exists, so the variables put
				// into it reach the host.
				Bundle taskerResultBundle = receiver.getResultExtras(true);
				if(taskerResultBundle != null) {
					Bundle variables = taskerResultBundle.getBundle("net.dinglisch.android.tasker.extras.VARIABLES");
					if(variables == null) {
						variables = new Bundle();
						taskerResultBundle.putBundle("net.dinglisch.android.tasker.extras.VARIABLES", variables);
					}

					Bundle blurb = intent.getBundleExtra("net.dinglisch.android.tasker.extras.PASS_THROUGH_DATA");
					if(blurb != null) {
						for(String variableName: blurb.keySet()) {
							// Only the first configured name is compared, and any later entries
							// are ignored.
							if(variableName.startsWith("%") && variableName.equals(variableNamesPars[0])) {
								variables.putString(variableName, blurb.getString(variableName));
								code = 16;
							}
						}
					}
				}
			}
		}

		receiver.setResultCode(code);
	}

	public static Intent createIntent(String blurb, String stringType, String buttonCount, String battery) {
		final Intent intent = new Intent();

		/** add input parameters */
		intent.putExtra("variables", new String[] { stringType });

		intent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", LocaleBundle.fromIntent(intent));

		/* relevant variables, joined by newlines */
		intent.putExtra("net.dinglisch.android.tasker.RELEVANT_VARIABLES",
				new String[] { Variables.join("\n", stringType, buttonCount, battery) });

		intent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb);

		return intent;
	}

	public void setButtonCountEnabled(boolean value) {
		buttonCountEnabled = value;
	}

	public void sendHeartRate(int value) {
		// Zero or negative readings are not sent.
		if(heartRateEnabled && value > 0) {
			sendVariable("%heart_rate", String.valueOf(value));
		}
	}

	public void setChargingStateEnabled(boolean value) {
		chargingStateEnabled = value;
	}

	public void sendChargingState(boolean value) {
		if(chargingStateEnabled) {
			// The state is sent as "1" for true and "0" for false.
			sendVariable("%charging_state", value ? "1" : "0");
		}
	}

	/**
	 * Broadcasts a Locale/Tasker query request carrying the given variable.
	 *
	 * @param name Variable name, prefixed with '%' if missing.
	 * @param value Variable value.
	 */
	public void sendVariable(String name, String value) {
		// With no context, or an empty name or value, nothing is broadcast.
		if(MiBandToolsApplication.getContext() != null && !Variables.isEmpty(name) && !Variables.isEmpty(value)) {
			Bundle b = new Bundle();
			// For example, "heart_rate" becomes "%heart_rate", which lets it pass the '%' check in
			// handleQuery.
			b.putString(name.startsWith("%") ? name : "%" + name, value);

			// Any broadcast failure is swallowed, so that reading is dropped without notice.
			try {
				MiBandToolsApplication.getContext().sendBroadcast(new Intent("com.twofortyfouram.locale.intent.action.REQUEST_QUERY")
						.putExtra("com.twofortyfouram.locale.intent.extra.ACTIVITY", PluginActivity.class.getName())
						.putExtra("net.dinglisch.android.tasker.extras.PASS_THROUGH_DATA", b));
			}
			catch(Throwable ignored) {
			}
		}
	}

	public void sendButtonCount(int value) {
		if(buttonCountEnabled) {
			// The name is picked from the input mode at send time. A condition set up for
			// "%button_count" therefore does not fire while gestures are active.
			sendVariable(InputMode.current().isGesture() ? "%gesture_count" : "%button_count", String.valueOf(value));
		}
	}

	public void setHeartRateEnabled(boolean value) {
		heartRateEnabled = value;
	}

	/** The event screen's names of the switches: presses or gestures, heart rate, charging. */
	public void setGestureEnabled(boolean value) {
		// Gestures and presses share the single button-count flag.
		setButtonCountEnabled(value);
	}

	/**
	 * Only heart rate is toggled here.
	 */
	public void setEnabled(boolean value) {
		setHeartRateEnabled(value);
	}

	public void setChargingEnabled(boolean value) {
		setChargingStateEnabled(value);
	}
}

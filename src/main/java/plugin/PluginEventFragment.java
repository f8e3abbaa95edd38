/*
 * Shows a preference screen of band events and turns the user's pick into an Intent for the plugin
 * host. onCreatePreferences removes entries that the current settings do not support.
 * onViewCreated then finds the remaining entries, stores them in fields and attaches a click
 * handler to each. Each handler enables its event in the settings, commits, builds an Intent from
 * the preference title and a variable name with its label, and saves state. The Intent is kept in
 * REQUEST_CODE, which hasPendingIntent and getPendingIntent expose.
 */
package plugin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import cz.fendezo.mibandtools.R;

import ui.BasePreferenceFragment;

import app.AppComponent;

import tasker.MiBandToolsPlugin;

@SuppressLint("ValidFragment")
public class PluginEventFragment extends BasePreferenceFragment {
    /**
     * Holds the button or gesture preference, whichever key the mode selected. Its title becomes
     * the Intent's first argument, and the field stays null if the entry was removed.
     */
    private Preference numericIconIds;
    private Preference setLabelIfChanged;
    private Preference serviceUuidE;
    /**
     * Null until a click handler runs, and each later click replaces it.
     */
    private Intent REQUEST_CODE;

    private boolean onButtonOrGestureClicked(Preference preference) {
        AppComponent.getSettings().getEventConfig().setGestureEnabled(true);
        AppComponent.getSettings().commit();
        // The variable follows the mode: gesture mode gives "%gesture_count" with the gesture
        // label, and any other mode gives "%button_count".
        REQUEST_CODE = MiBandToolsPlugin.createIntent(numericIconIds.getTitle().toString(),
                AppComponent.getSettings().isGestureMode() ? "%gesture_count" : "%button_count",
                resolveString(AppComponent.getSettings().isGestureMode() ? R.string.plugin_event_variable_gesture_count : R.string.plugin_event_variable_button_count),
                null);
        saveState();
        return true;
    }

    private boolean onHeartRateClicked(Preference preference) {
        AppComponent.getSettings().getEventConfig().setEnabled(true);
        AppComponent.getSettings().commit();
        REQUEST_CODE = MiBandToolsPlugin.createIntent(setLabelIfChanged.getTitle().toString(), "%heart_rate",
                resolveString(R.string.plugin_event_variable_heart_rate),
                null);
        saveState();
        return true;
    }

    private boolean onChargingStateClicked(Preference preference) {
        AppComponent.getSettings().getEventConfig().setChargingEnabled(true);
        AppComponent.getSettings().commit();
        REQUEST_CODE = MiBandToolsPlugin.createIntent(serviceUuidE.getTitle().toString(), "%charging_state",
                resolveString(R.string.plugin_event_variable_charging_state),
                null);
        saveState();
        return true;
    }

    @Override
    public int getPreferenceXmlResId() {
        return R.xml.fragment_plugin_event;
    }

    @Override
    public void onViewCreated() {
        // Only one of the two keys is looked up, so in gesture mode a kept button entry gets no
        // listener.
        final String buttonOrGestureKey = AppComponent.getSettings().isGestureMode() ? "gesture_performed" : "button_pressed";
        final Preference buttonOrGesture = findPreferenceOf(Preference.class, buttonOrGestureKey);
        numericIconIds = buttonOrGesture;
        // Null when onCreatePreferences removed the entry. A handler is attached only to a found
        // entry, so its field is set whenever that handler can run.
        if (buttonOrGesture != null) {
            buttonOrGesture.setOnPreferenceClickListener(this::onButtonOrGestureClicked);
        }

        // The heart-rate entry is never removed in onCreatePreferences, so it is wired whenever
        // the XML defines it.
        final Preference heartRate = findPreferenceOf(Preference.class, "heart_rate_measured");
        setLabelIfChanged = heartRate;
        if (heartRate != null) {
            heartRate.setOnPreferenceClickListener(this::onHeartRateClicked);
        }

        final Preference batteryFragment = findPreferenceOf(Preference.class, "charging_state_changed");
        serviceUuidE = batteryFragment;
        if (batteryFragment != null) {
            batteryFragment.setOnPreferenceClickListener(this::onChargingStateClicked);
        }
    }

    @Override
    public void onPostSetup() {

    }

    @Override
    public void onCreatePreferences(PreferenceScreen preferenceScreen) {
        super.onCreatePreferences(preferenceScreen);
        // Hide events that the current settings do not support
        if (!AppComponent.getSettings().isButtonEventEnabled()) {
            removePreference("category_event", "button_pressed");
        }
        if (!AppComponent.getSettings().isGestureMode()) {
            removePreference("category_event", "gesture_performed");
        }
        if (!AppComponent.getSettings().isChargingEventEnabled()) {
            removePreference("category_event", "charging_state_changed");
        }
    }

    @Override
    public int getRootViewId() {
        return android.R.id.content;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The result code is derived from the result text, so both reflect the same outcome.
        if (getResultTarget() != null) {
            getResultTarget().setResult(PluginResults.getResultCode(getResultText()));
        }
        showMessage(getResultText(), R.string.app_name);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        clearCachedState();
    }

    /**
     * True once any event has been clicked in this fragment instance.
     */
    public boolean hasPendingIntent() {
        return REQUEST_CODE != null;
    }

    public Intent getPendingIntent() {
        return REQUEST_CODE;
    }
}

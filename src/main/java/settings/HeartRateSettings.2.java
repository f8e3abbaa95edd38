/*
 * Heart rate settings screen that keeps its switches in step with shared feature state through two
 * broadcast receivers. Each receiver does nothing unless the intent, the preferences it touches
 * and featureManager are all non-null, then copies the current flags from featureManager onto its
 * preferences.
 */
package settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import monitor.HeartRateMonitor;

public class HeartRateSettings extends BaseSettingsFragment {

    private CheckBoxPreference buttonPreference;
    private SwitchPreference extraCheckBox;
    private SwitchPreference characteristicUuid;
    private CheckBoxPreference checkBoxPreference;
    private SwitchPreference switchPreference;

    /**
     * On any non-null broadcast, records heart rate as available before reading the monitoring
     * flag onto extraCheckBox.
     */
    private BroadcastReceiver onChangeListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && extraCheckBox != null && featureManager != null) {
                featureManager.setHeartRateAvailable(true);
                extraCheckBox.setCheckedState(featureManager.isHeartRateMonitoringEnabled());
                // Monitoring is on, so the monitor has to pick up the new state
                if (featureManager.isHeartRateMonitoringEnabled()) {
                    HeartRateMonitor.getInstance(context).update();
                }
            }
        }
    };

    /**
     * Refreshes the monitor switch and the auto-measurement checkbox from featureManager.
     */
    private BroadcastReceiver onHeartRateMonitorStateChangedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && characteristicUuid != null && buttonPreference != null && featureManager != null) {
                characteristicUuid.setCheckedState(featureManager.isMonitorEnabled());
                // Preferences depending on this switch are disabled while it is checked
                characteristicUuid.notifyDependencyChange(!characteristicUuid.isCheckedState());
                buttonPreference.setCheckedState(featureManager.isAutoMeasurementEnabled());
                // Invokes the checkbox's own change listener with the new state, so whatever that
                // listener does also runs for the value just read.
                buttonPreference.getOnPreferenceChangeListener().onPreferenceChange(buttonPreference, buttonPreference.isCheckedState());
            }
        }
    };

    /**
     * Passes this screen's subtitle and icon resources to the base fragment.
     */
    public HeartRateSettings() {
        super(R.string.subtitle_heart_rate_settings, R.drawable.ic_settings_white_48dp, true, false);
    }
}

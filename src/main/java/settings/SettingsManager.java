package settings;

import features.HeartRateMonitorFeature;
import manager.FeatureManager;

/** The settings that the Google Fit helper reads and turns off: the heart-rate monitor's, in the settings store. */
public class SettingsManager {
    private static final SettingsManager instance = new SettingsManager();

    public static SettingsManager getInstance() {
        return instance;
    }

    public HeartRateMonitorFeature getSettings() {
        return FeatureManager.getInstance().getHeartRateMonitorFeature();
    }

    public void saveSettings() {
        FeatureManager.getInstance().saveSettings();
    }
}

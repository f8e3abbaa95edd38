/*
 * Holds no state: one eagerly made instance whose getSettings returns what
 * AppSettings.getInstance() gives.
 */
package manager;

import settings.AppSettings;

/** Hands out the app's settings store. */
public class SettingsManager {

    private static final SettingsManager instance = new SettingsManager();

    public static SettingsManager getInstance() {
        return instance;
    }

    public AppSettings getSettings() {
        return AppSettings.getInstance();
    }
}

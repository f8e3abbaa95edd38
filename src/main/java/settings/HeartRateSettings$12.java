/*
 * Reacts to the heart-rate monitoring switch. Turning it off stops the monitor and accepts the
 * change. Turning it on requests the body-sensor permission and rejects the change for now.
 * Monitoring is enabled in the shared config, and the monitor started, only when the permission
 * handler reports a grant.
 */
package settings;

import android.preference.Preference;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.utils.PermissionUtils;

import config.Config;

class HeartRateSettings$12 implements Preference.OnPreferenceChangeListener {

    final HeartRateSettings settings;

    HeartRateSettings$12(final HeartRateSettings settings) {
        this.settings = settings;
    }

    /**
     * Reached only through notifyPermissionGranted, from the permission callback.
     */
    private void onPermissionGranted() {
        Config.getInstance()
                .getHeartRateConfig()
                .setEnabled(true);
        monitor.HeartRateMonitor.from(settings.getAppContext())
                .start();
    }

    // Gives the permission callback access to the private grant handler.
    public static void notifyPermissionGranted(HeartRateSettings$12 listener) {
        listener.onPermissionGranted();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if ((boolean) newValue) {
            PermissionUtils.requestPermissions(
                    PermissionUtils.BODY_SENSORS,
                    new PermissionUtils.Builder().setIcon(R.drawable.ic_security_black_48dp),
                    new HeartRatePermissionHandler(this)
            );
            // Returning false keeps the switch off until the grant callback enables monitoring.
            return false;
        } else {
            monitor.HeartRateMonitor.from(settings.getAppContext())
                    .stop();
            // Returning true lets the framework keep the off value.
            return true;
        }
    }
}

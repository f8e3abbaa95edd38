package manager;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import cz.fendezo.mibandtools.MiBandToolsApplication;
import features.HeartRateMonitorFeature;
import model.HeartRateZone;
import io.realm.Realm;
import settings.AppSettings;

/**
 * The band features' options and state: the heart-rate monitor, kept in the settings store, and
 * where its readings go.
 */
public class FeatureManager {

    private static final FeatureManager instance = new FeatureManager();

    public static FeatureManager getInstance() {
        return instance;
    }

    public HeartRateMonitorFeature getHeartRateMonitorFeature() {
        return AppSettings.getInstance().getHeartRateMonitorFeature();
    }

    public void saveSettings() {
        AppSettings.getInstance().save();
    }

    /** A band is set up, so there is one to measure with. */
    public boolean isDeviceAvailable() {
        return AppSettings.getInstance().isAddressSet();
    }

    /** The sleep tracker is tracking: the band's data goes to it. */
    public boolean isSleepAsAndroidEnabled() {
        return cz.fendezo.mibandtools.integration.SleepAsAndroidService.isTracking();
    }

    /** The phone is in Do Not Disturb, which holds vibrations back. */
    public boolean isVibrationSuppressed() {
        Context context = MiBandToolsApplication.getContext();
        NotificationManager manager = context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return Build.VERSION.SDK_INT >= 23 && manager != null
                && manager.getCurrentInterruptionFilter() > NotificationManager.INTERRUPTION_FILTER_ALL;
    }

    public HeartRateData getHeartRateData() {
        return HeartRateData.INSTANCE;
    }

    /** The stored heart-rate readings. */
    public static class HeartRateData {

        static final HeartRateData INSTANCE = new HeartRateData();

        /** Stores a reading taken now. */
        public void add(int rate) {
            final HeartRateZone record = new HeartRateZone();
            record.setTime(System.currentTimeMillis());
            record.setValue(rate);
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.executeTransaction(r -> r.copyToRealm(record));
            }
        }
    }
}

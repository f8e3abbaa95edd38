/*
 * Persists one heart rate sample (rate, timestamp and a Google Fit sync flag) as a Realm object,
 * and offers static helpers that place a heart rate in one of six zone labels or express it as a
 * percentage of the maximum rate from the heart rate monitor feature. The public getters and
 * setters route through the realm accessor methods rather than touching fields directly.
 */
package model;

import android.content.Context;

import cz.fendezo.mibandtools.R;

import io.realm.internal.RealmObjectProxy;
import io.realm.HeartRateRealmProxyInterface;
import io.realm.RealmObject;

import manager.FeatureManager;

public class HeartRateZone extends RealmObject
        implements HeartRateRealmProxyInterface {
    private int rate;
    private boolean syncedGoogleFit;
    private long timestamp;

    public HeartRateZone() {
        // Binds a managed proxy instance to its Realm context
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public static String getHeartRateZoneLabel(Context context, int heartRate) {
        // A null context returns an empty label before the maximum rate is read.
        if (context == null) {
            return "";
        }

        int maxHeartRate = FeatureManager.getInstance().getHeartRateMonitorFeature().getMaximumRate();

        // For example, a maximum of 190 gives thresholds 95, 114, 133, 152 and 171. A rate of 120
        // then falls below 133 and yields the zone 2 label.
        int zone1 = Math.round(maxHeartRate * 0.5f);
        int zone2 = Math.round(maxHeartRate * 0.6f);
        int zone3 = Math.round(maxHeartRate * 0.7f);
        int zone4 = Math.round(maxHeartRate * 0.8f);
        int zone5 = Math.round(maxHeartRate * 0.9f);

        // Each threshold is exclusive upward, so a rate exactly equal to a threshold lands in the
        // next zone.
        if (heartRate < zone1) {
            return context.getString(R.string.heart_rate_zone_0);
        } else if (heartRate < zone2) {
            return context.getString(R.string.heart_rate_zone_1);
        } else if (heartRate < zone3) {
            return context.getString(R.string.heart_rate_zone_2);
        } else if (heartRate < zone4) {
            return context.getString(R.string.heart_rate_zone_3);
        } else if (heartRate < zone5) {
            return context.getString(R.string.heart_rate_zone_4);
        } else {
            return context.getString(R.string.heart_rate_zone_5);
        }
    }

    /**
     * The divisor comes first in the argument list. A zero divisor returns 0; otherwise, for
     * example, value 90 with divisor 180 rounds to 50.
     */
    public static int percentOf(int divisor, int value) {
        if (divisor == 0) {
            return 0;
        } else {
            return Math.round((float)value / divisor * 100f);
        }
    }

    public static int getHeartRatePercent(Context context, int heartRate) {
        if (context == null) {
            return 0;
        }

        int maxHeartRate = FeatureManager.getInstance().getHeartRateMonitorFeature().getMaximumRate();

        int percent = 0;
        // A zero maximum leaves the result at 0 instead of dividing by zero. Otherwise, for
        // example, 150 of 200 rounds to 75.
        if (maxHeartRate != 0) {
            percent = Math.round(((float)heartRate / maxHeartRate) * 100f);
        }
        return percent;
    }

    @Override
    public void realmSetTimestamp(long time) {
        this.timestamp = time;
    }

    @Override
    public void realmSetRate(int value) {
        this.rate = value;
    }

    /**
     * Stores the value as the rate.
     */
    public void setValue(int value) {
        realmSetRate(value);
    }

    @Override
    public boolean realmGetSyncedGoogleFit() {
        return syncedGoogleFit;
    }

    public void setTime(long time) {
        realmSetTimestamp(time);
    }

    @Override
    public int realmGetRate() {
        return rate;
    }

    public long getTime() {
        return realmGetTimestamp();
    }

    @Override
    public void realmSetSyncedGoogleFit(boolean flag) {
        this.syncedGoogleFit = flag;
    }

    public int getValue() {
        return realmGetRate();
    }

    /**
     * Sets the Google Fit sync flag.
     */
    public void setFlag(boolean flag) {
        realmSetSyncedGoogleFit(flag);
    }

    @Override
    public long realmGetTimestamp() {
        return timestamp;
    }
}

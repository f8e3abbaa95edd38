package cz.fendezo.mibandtools.band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import connection.BandUuids;
import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.Preference;
import cz.fendezo.mibandtools.receiver.MiBandAbstractIntentReceiver;
import features.HeartRateMonitorFeature;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;
import manager.FeatureManager;
import model.HeartRateZone;

/** The heart-rate monitor with a band whose firmware measures heart rate. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateMonitorTest {

    /** A connected band that sends heart-rate readings. */
    public static BandStandIn connectHeartRateBand(Activity activity) throws InterruptedException {
        BandStandIn band = BandStandIn.install(BandStandIn.MAC, "Mi Band");
        band.setDeviceInfo(1, "4.15.5.14", "1.0.2.1");
        band.setBattery(64, false, Calendar.getInstance(), 12);
        BandConnectionTest.enterMac(activity, new Preference(activity), BandStandIn.MAC);
        BandConnectionTest.await(band, () -> band.isNotifying(BandUuids.heartRateUuid));
        return band;
    }

    /** Readings from the band: stored as records, and an average above the high limit posts its alert. */
    @Test
    public void readingsAreStoredAndAHighOnePostsTheAlert() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = connectHeartRateBand(activity);
        HeartRateMonitorFeature monitor = FeatureManager.getInstance().getHeartRateMonitorFeature();
        monitor.setNumberOfReadings(1);
        monitor.getHighHeartRateNotification().setEnabled(true);
        monitor.getHighHeartRateNotification().setThreshold(120);
        monitor.setMinutes(5);
        monitor.setEnabled(activity, true, false);

        // Switched on, it asks the band for one measurement and schedules the next run.
        BandConnectionTest.await(band, () -> band.getWrites(BandUuids.heartRateControlUuid).size() == 1);
        assertArrayEquals(new byte[]{0x15, 2, 1}, band.getWrites(BandUuids.heartRateControlUuid).get(0));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        long inFiveMinutes = System.currentTimeMillis() + 5 * 60_000;
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertEquals(inFiveMinutes, next.triggerAtTime, 1000);

        // When the alarm rings, the next measurement is asked for.
        new MiBandAbstractIntentReceiver().onReceive(activity, shadowOf(next.operation).getSavedIntent());
        BandConnectionTest.await(band, () -> band.getWrites(BandUuids.heartRateControlUuid).size() == 2);

        band.sendHeartRate(130);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RealmResults<HeartRateZone> stored = Realm.getDefaultInstance().where(HeartRateZone.class).findAll();
        assertEquals(1, stored.size());
        assertEquals(130, stored.get(0).getValue());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(activity.getString(R.string.heart_rate_alert_content, 130, 120),
                shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence("android.text").toString());
    }
}

package cz.fendezo.mibandtools.band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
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
        // The band passes on a notification only while the app has switched notifications on for
        // that characteristic, so a reading sent before that would be dropped.
        BandConnectionTest.await(band, () -> band.isNotifying(BandUuids.heartRateUuid));
        return band;
    }

    /** Readings from the band: stored as records, and an average above the high limit posts its alert. */
    @Test
    public void readingsAreStoredAndAHighOnePostsTheAlert() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = connectHeartRateBand(activity);
        HeartRateMonitorFeature monitor = FeatureManager.getInstance().getHeartRateMonitorFeature();
        // With one reading averaged, the single 130 below decides the alert against the limit of
        // 120.
        monitor.setNumberOfReadings(1);
        monitor.getHighHeartRateNotification().setEnabled(true);
        monitor.getHighHeartRateNotification().setThreshold(120);
        monitor.setMinutes(5);
        monitor.setEnabled(activity, true, false);

        // Switched on, it asks the band for one measurement and schedules the next run.
        BandConnectionTest.await(band, () -> band.getWrites(BandUuids.heartRateControlUuid).size() == 1);
        // The first write to the heart-rate control characteristic must equal these three bytes.
        assertArrayEquals(new byte[]{0x15, 2, 1}, band.getWrites(BandUuids.heartRateControlUuid).get(0));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The next run is expected five minutes from now, within a second either way.
        long inFiveMinutes = System.currentTimeMillis() + 5 * 60_000;
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertEquals(inFiveMinutes, next.triggerAtTime, 1000);

        // When the alarm rings, the next measurement is asked for.
        new MiBandAbstractIntentReceiver().onReceive(activity, shadowOf(next.operation).getSavedIntent());
        BandConnectionTest.await(band, () -> band.getWrites(BandUuids.heartRateControlUuid).size() == 2);

        band.sendHeartRate(130);
        // One second of looper time lets the app handle the reading before Realm and the
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RealmResults<HeartRateZone> stored = Realm.getDefaultInstance().where(HeartRateZone.class).findAll();
        assertEquals(1, stored.size());
        assertEquals(130, stored.get(0).getValue());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(activity.getString(R.string.heart_rate_alert_content, 130, 120),
                shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence("android.text").toString());
    }

    /** A band, and the monitor switched on with the given averaging and high limit, its first read asked. */
    private static BandStandIn startMonitor(Activity activity, int readings, int highLimit) throws InterruptedException {
        BandStandIn band = connectHeartRateBand(activity);
        HeartRateMonitorFeature monitor = FeatureManager.getInstance().getHeartRateMonitorFeature();
        monitor.setNumberOfReadings(readings);
        monitor.getHighHeartRateNotification().setEnabled(true);
        monitor.getHighHeartRateNotification().setThreshold(highLimit);
        monitor.setMinutes(1);
        monitor.setEnabled(activity, true, false);
        // The write made on switching on is awaited so that scheduledRun counts from it; the band
        // gives no answer to that first request.
        BandConnectionTest.await(band, () -> band.getWrites(BandUuids.heartRateControlUuid).size() == 1);
        return band;
    }

    /** The alarm rings: the run asks the band for a measurement, and the band answers with the rate. */
    private static void scheduledRun(Activity activity, BandStandIn band, int rate) throws InterruptedException {
        // Counting before the alarm fires lets the wait below end on exactly one more request,
        // whatever came earlier.
        int asked = band.getWrites(BandUuids.heartRateControlUuid).size();
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        new MiBandAbstractIntentReceiver().onReceive(activity, shadowOf(next.operation).getSavedIntent());
        BandConnectionTest.await(band, () -> band.getWrites(BandUuids.heartRateControlUuid).size() == asked + 1);
        band.sendHeartRate(rate);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** With three readings averaged, the scheduled runs keep the average: the third posts its alert. */
    @Test
    public void scheduledRunsKeepTheAverage() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = startMonitor(activity, 3, 120);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Rates of 150, 160 and 170 are averaged three at a time, so the alert appears only after
        // the third, with (150 + 160 + 170) / 3 = 160 above 120.
        scheduledRun(activity, band, 150);
        scheduledRun(activity, band, 160);
        // The high alert is posted under its colour.
        assertNull(shadowOf(notifications).getNotification(Color.RED));
        scheduledRun(activity, band, 170);
        assertEquals(activity.getString(R.string.heart_rate_alert_content, 160, 120),
                shadowOf(notifications).getNotification(Color.RED).extras.getCharSequence("android.text").toString());
    }

    /** A 0 from the band is no reading: neither stored nor averaged. */
    @Test
    public void aZeroReadingIsSkipped() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = startMonitor(activity, 2, 100);
        // With two readings averaged and a limit of 100, the rates 130, 0 and 90 leave two
        // records, and the alert shows (130 + 90) / 2 = 110; a 0 taken in would pull that average
        // down.
        scheduledRun(activity, band, 130);
        scheduledRun(activity, band, 0);
        scheduledRun(activity, band, 90);
        RealmResults<HeartRateZone> stored = Realm.getDefaultInstance().where(HeartRateZone.class).findAll();
        assertEquals(2, stored.size());
        assertEquals(130, stored.get(0).getValue());
        assertEquals(90, stored.get(1).getValue());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(activity.getString(R.string.heart_rate_alert_content, 110, 100),
                shadowOf(notifications).getNotification(Color.RED).extras.getCharSequence("android.text").toString());
    }
}

package features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import manager.FeatureManager;
import settings.AppSettings;
import utils.DateUtils;

/** The monitor's rules: its time window and the averaging behind its alerts. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateMonitorRulesTest {

    private Application app;
    private HeartRateMonitorFeature monitor;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance().setMacAddress("C8:0F:10:20:30:40");
        monitor = FeatureManager.getInstance().getHeartRateMonitorFeature();
    }

    /** Outside its window the monitor asks for no reading and waits for the window's start. */
    @Test
    public void outsideTheWindowNoReadingIsAskedAndTheNextRunIsAtTheWindowStart() {
        List<Intent> reads = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reads.add(intent);
            }
        }, new IntentFilter("read"));
        long start = DateUtils.currentTimeOfDayMillis() + 2 * 3_600_000L;
        monitor.setStartTime(start % 86_400_000L);
        monitor.setEndTime((start + 3_600_000L) % 86_400_000L);
        monitor.setEnabled(app, true, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, reads.size());
        long next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime;
        // The next run is at the window's start, today or tomorrow.
        assertEquals(start % 86_400_000L, DateUtils.localTimeOfDayOnUtcEpoch(next));
        assertTrue(next > System.currentTimeMillis() && next < System.currentTimeMillis() + 86_400_000L);
    }

    /** Turned on without a screen's context, the monitor still schedules its next run. */
    @Test
    public void turnedOnWithoutAContextTheMonitorStillSchedulesItsRuns() {
        monitor.setEnabled(null, true, false);
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm() != null);
    }

    /** The alerts look at the average of the set number of readings: high first, then low. */
    @Test
    public void alertsFollowTheAverageOfTheReadings() {
        monitor.setEnabledFlag(true);
        monitor.setNumberOfReadings(2);
        monitor.getHighHeartRateNotification().setEnabled(true);
        monitor.getHighHeartRateNotification().setThreshold(110);
        monitor.getLowHeartRateNotification().setEnabled(true);
        monitor.getLowHeartRateNotification().setThreshold(50);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        monitor.processHeartRate(app, 130, true);
        assertEquals(0, shadowOf(notifications).size());
        monitor.processHeartRate(app, 80, true);
        // (130 + 80) / 2 = 105 is within the limits.
        assertEquals(0, shadowOf(notifications).size());
        monitor.processHeartRate(app, 20, true);
        // After the first check the old average counts as one reading and checks come every two
        // new readings: none now, at (105 + 20) / 2 = 62.5.
        assertEquals(0, shadowOf(notifications).size());
        monitor.processHeartRate(app, 20, true);
        // (62.5 * 2 + 20) / 3 = 48.3 is below the low limit.
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence("android.text").toString().contains("48"));
    }
}

/*
 * Follows a power nap from start to end. A nap is started by a TAKE_A_NAP button action, by the
 * activity's "powerNap" launch extra or by NapReceiver.scheduleNap. The tests check the ongoing
 * notification, the alarm clock, AppSettings' nap status and the band's writes. deliver hands a
 * PendingIntent's saved intent to MiBandAbstractIntentReceiver, as the system does when the alarm
 * or a notification button fires. The nap status is 1 while counting down, 2 once the end has
 * alerted the band, and 0 after a cancel or a stopping press.
 */
package alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import action.ActionType;
import action.ButtonActionTest;
import connection.BandUuids;
import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.band.BandConnectionTest;
import cz.fendezo.mibandtools.band.BandStandIn;
import cz.fendezo.mibandtools.receiver.MiBandAbstractIntentReceiver;
import model.EventAction;
import settings.AppSettings;

/** The power nap: started by the band's nap action, it rings on the band at its end. */
@RunWith(RobolectricTestRunner.class)
public class NapTest {

    /** The app's timed intent reaches the receiver that the manifest declares. */
    static void deliver(Activity activity, PendingIntent intent) {
        // Idling the main looper afterwards runs the work the receiver posts, so its effects are
        // visible when deliver returns.
        new MiBandAbstractIntentReceiver().onReceive(activity, shadowOf(intent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void napPostsItsNotificationSetsItsAlarmAndAlertsTheBandAtItsEnd() throws Exception {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        // The band service's own notification is off: only the nap's counts.
        AppSettings.getInstance().setStatusBarEnabled(false);
        BandStandIn band = ButtonActionTest.connect(activity);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        EventAction nap = ButtonActionTest.addAction(ActionType.TAKE_A_NAP);
        // Nap length in minutes: 1 gives the trigger checked below, start plus 60000 ms.
        nap.setNapValue(1);
        long start = System.currentTimeMillis();
        nap.performAction(-1);

        Notification ongoing = shadowOf(notifications).getAllNotifications().get(0);
        // The ongoing notification counts with a chronometer and has two buttons: the other tests
        // use the first to restart and the second to cancel.
        assertTrue(ongoing.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        assertEquals(2, ongoing.actions.length);
        AlarmManager.AlarmClockInfo end = alarms.getNextAlarmClock();
        // The 2000 ms tolerance covers the time between taking start and scheduling the alarm.
        assertEquals(start + 60000, end.getTriggerTime(), 2000);
        assertEquals(1, AppSettings.getInstance().getNapStatus());

        // The end: the alarm's intent comes, and the band vibrates.
        int before = band.getWrites(BandUuids.writeCharacteristicUuid).size();
        deliver(activity, shadowOf(alarms).getNextScheduledAlarm().operation);
        BandConnectionTest.await(band, () -> band.getWrites(BandUuids.writeCharacteristicUuid).size() > before);
        byte[] alert = band.getWrites(BandUuids.writeCharacteristicUuid).get(before);
        assertEquals(0x0a, alert[0]);
        assertEquals(2, alert[2]);
        // Status 2 means the end was reached and the band alerted.
        assertEquals(2, AppSettings.getInstance().getNapStatus());
    }

    @Test
    public void theShortcutStartsANapThatCancelEnds() throws Exception {
        // The "powerNap" extra on the launch intent starts a nap as soon as the activity is set
        // up.
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class,
                new android.content.Intent(android.content.Intent.ACTION_MAIN).putExtra("powerNap", true)).setup().get();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, AppSettings.getInstance().getNapStatus());
        Notification ongoing = shadowOf(notifications).getAllNotifications().get(0);
        // actions[1] is the cancel button: it removes the notification and the scheduled alarm and
        // sets the status back to 0.
        deliver(activity, ongoing.actions[1].actionIntent);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(0, AppSettings.getInstance().getNapStatus());
    }

    @Test
    public void duringTheCountdownAPressRunsItsActionAndDuringTheRingingItStopsTheNap() throws Exception {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        AppSettings.getInstance().setStatusBarEnabled(false);
        BandStandIn band = ButtonActionTest.connect(activity);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ButtonActionTest.addAction(ActionType.VOLUME_CONTROL_VOLUME_UP);
        // Scheduled directly, with no nap action in the profile, so the only button action is
        // VOLUME_UP at one press.
        NapReceiver.scheduleNap(activity, 1);
        ButtonActionTest.press(band);
        // During the countdown this single press runs the profile's action as usual, raising the
        // volume to 4.
        ButtonActionTest.press(band);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1, AppSettings.getInstance().getNapStatus());

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        deliver(activity, shadowOf(alarms).getNextScheduledAlarm().operation);
        BandConnectionTest.await(band, () -> band.getWrites(BandUuids.writeCharacteristicUuid).size() == 1);
        // Once the end has written its one alert, a press stops the nap instead of running
        // VOLUME_UP and posts a "Nap stopped" notification.
        ButtonActionTest.press(band);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, AppSettings.getInstance().getNapStatus());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Nap stopped", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // The alert's repeat, 30 s on, stays away.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        // Real time on top of looper time, so a late write made off the main looper would show up
        // in the count.
        Thread.sleep(300);
        assertEquals(1, band.getWrites(BandUuids.writeCharacteristicUuid).size());
    }

    @Test
    public void aSevenMinuteNapSaysSoAndItsRestartSetsSevenMinutesAgain() {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        EventAction nap = ButtonActionTest.addAction(ActionType.TAKE_A_NAP);
        nap.setNapValue(7);
        nap.performAction(-1);
        Notification ongoing = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("A nap of 7 minutes", ongoing.extras.getString(Notification.EXTRA_TEXT));
        // actions[0] restarts the nap with its 7-minute length, seen both in the new alarm time
        // and in the notification text.
        deliver(activity, ongoing.actions[0].actionIntent);
        assertEquals(System.currentTimeMillis() + 7 * 60000, alarms.getNextAlarmClock().getTriggerTime(), 2000);
        ongoing = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("A nap of 7 minutes", ongoing.extras.getString(Notification.EXTRA_TEXT));
    }
}

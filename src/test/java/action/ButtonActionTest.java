/*
 * Drives the band's button end to end under Robolectric: connect pairs a BandStandIn through the
 * MAC address dialog, addAction gives the active button profile an action at its next press count,
 * and press presses the button and advances the main looper so the counted presses are handled.
 * Each test builds the main activity and adds its actions in press-count order. It then checks the
 * effect on the music stream, alarms, notifications, toasts or the band's writes. Each test spends
 * one press before the press whose effect it checks.
 */
package action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import connection.BandUuids;
import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.band.BandConnectionTest;
import cz.fendezo.mibandtools.band.BandStandIn;
import cz.fendezo.mibandtools.preference.Preference;
import cz.fendezo.mibandtools.receiver.MiBandAbstractIntentReceiver;
import cz.fendezo.mibandtools.service.MiBandNotificationService;
import event.EventType;
import filter.NotificationFilter;
import model.Alarm;
import model.EventAction;
import settings.AppSettings;

/** The band's button: its presses run the active profile's action, or stop a ringing alarm. */
@RunWith(RobolectricTestRunner.class)
public class ButtonActionTest {

    /** A band whose firmware registers button events, connected through the MAC address dialog. */
    public static BandStandIn connect(Activity activity) throws Exception {
        ActionTypeTest.forgetPhoneState();
        BandStandIn band = BandStandIn.install(BandStandIn.MAC, "Mi Band");
        band.setDeviceInfo(2, "1.0.1.7", "1.0.2.1");
        band.setBattery(64, false, Calendar.getInstance(), 12);
        BandConnectionTest.enterMac(activity, new Preference(activity), BandStandIn.MAC);
        // Returning only after the app's first write on the primary characteristic means the
        // connection is set up before a caller presses; risingPressCountRunsTheProfilesAction
        // checks that write's bytes.
        BandConnectionTest.await(band, () -> band.getWrites(BandUuids.primaryCharacteristicUuid).size() > 0);
        return band;
    }

    /** Presses the band's button and waits the counting interval out. */
    public static void press(BandStandIn band) {
        band.pressButton();
        // 1600 ms of main-looper time lets the counting interval end, so one press call is a
        // single press, while several pressButton calls before one idle make a double or triple
        // press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    /** Adds the action for the next free press count (1, then 2, ...). */
    public static EventAction addAction(ActionType type) {
        EventAction action = new EventAction();
        // The index is the press count that runs the action, so the order of addAction calls maps
        // actions to counts: the first added runs on one press, the second on two, and so on.
        action.setIndex(AppSettings.getInstance().getButtonProfileManager().getActiveButtonProfile().getNextActionIndex(EventType.BUTTON));
        action.setAction(type);
        AppSettings.getInstance().getButtonProfileManager().getActiveButtonProfile().addAction(action);
        return action;
    }

    @Test
    public void risingPressCountRunsTheProfilesAction() throws Exception {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        addAction(ActionType.VOLUME_CONTROL_VOLUME_UP);
        BandStandIn band = connect(activity);
        assertArrayEquals(new byte[]{3, 1}, band.getWrites(BandUuids.primaryCharacteristicUuid).get(0));
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting from 3 makes one step up visible as 4 and one step down as 2.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // The first value only starts the band's count; the next one that rises is a press.
        press(band);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        press(band);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Both presses land before the looper advances, so they fall into one counting interval.
        band.pressButton();
        band.pressButton();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Two presses within the counting interval are one double press, which has no action.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void volumeByPressCountWaitsForTheNextPresses() throws Exception {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        // At count 1, this action does not change the volume itself; the count that follows
        // chooses the change.
        addAction(ActionType.VOLUME_CONTROL_VOLUME_SENSOR_CONTROL);
        BandStandIn band = connect(activity);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        press(band);
        // This is the single press that runs the action, so the volume stays at 3 until the next
        // count arrives.
        press(band);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The pending action takes the next count: two presses turn the volume down.
        band.pressButton();
        press(band);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Then a single press runs the action again, which waits once more.
        press(band);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void pressWhileAnAlarmRingsStopsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        // The band service's own notification is off: only the alarm's counts.
        AppSettings.getInstance().setStatusBarEnabled(false);
        addAction(ActionType.VOLUME_CONTROL_VOLUME_UP);
        Alarm alarm = new Alarm();
        AppSettings.getInstance().saveAlarm(alarm);
        BandStandIn band = connect(activity);
        // Delivering the receiver's "alarm" intent with the alarm's id makes it ring, which posts
        // the one notification checked next.
        new MiBandAbstractIntentReceiver().onReceive(activity, new Intent("alarm").putExtra("key", alarm.getId()));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        press(band);
        // This press would otherwise be a single press running VOLUME_UP; with the alarm ringing
        // it stops the alarm instead, so its state is 0, its notification and its "alarmStop"
        // pending intent are gone, and the volume is unchanged.
        press(band);
        assertEquals(0, AppSettings.getInstance().getAlarm(alarm.getId()).getState());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertNull(MiBandAbstractIntentReceiver.getPendingIntent(activity, "alarmStop", alarm.getId(), android.app.PendingIntent.FLAG_NO_CREATE));
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** Posts a notification of the chat app, whose rule lets it go to the band, and waits for the band's message. */
    static byte[] post(MiBandNotificationService listener, BandStandIn band, String title) throws InterruptedException {
        // The count of earlier writes serves twice: as the notification id, so every post in a
        // test gets a new id, and as the index of the write this post causes.
        int before = band.getWrites(BandUuids.writeCharacteristicUuid).size();
        StatusBarNotification posted = new StatusBarNotification("com.example.chat", "com.example.chat", before, null, 0, 0,
                new Notification.Builder(listener, "chat").setContentTitle(title).setContentText("Hi").build(), Process.myUserHandle(), null, System.currentTimeMillis());
        // Also added to the shadow's active list, so getActiveNotifications sees it and a later
        // dismissal shows as a drop in that list.
        shadowOf(listener).addActiveNotification(posted);
        listener.onNotificationPosted(posted);
        BandConnectionTest.await(band, () -> band.getWrites(BandUuids.writeCharacteristicUuid).size() > before);
        return band.getWrites(BandUuids.writeCharacteristicUuid).get(before);
    }

    static MiBandNotificationService listener() {
        // The filter for the chat package is the rule that lets its notifications reach the band;
        // it is added before the service is created and connected.
        AppSettings.getInstance().addNotification(new NotificationFilter("com.example.chat", "com.example.chat"));
        MiBandNotificationService listener = Robolectric.buildService(MiBandNotificationService.class).create().get();
        listener.onListenerConnected();
        return listener;
    }

    @Test
    public void timerActionsStartTheListsTimerTellTheTimeLeftAndStopIt() throws Exception {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        // Three actions: one press starts a 7-minute timer, two presses show its time left, three
        // presses stop it.
        addAction(ActionType.TIMER_START).setTimerValue(7);
        addAction(ActionType.TIMER_SHOW_REMAINING);
        addAction(ActionType.TIMER_STOP);
        BandStandIn band = connect(activity);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        press(band);
        // Taken after the priming press and just before the starting one; the trigger check allows
        // 2000 ms for the gap, and 7 * 60000 is 420000 ms.
        long start = System.currentTimeMillis();
        press(band);
        Alarm timer = AppSettings.getInstance().getAlarms().get(0);
        assertTrue(timer.isRepeatModeFive() && timer.isEnabled());
        assertEquals(start + 7 * 60000, alarms.getNextAlarmClock().getTriggerTime(), 2000);
        band.pressButton();
        press(band);
        BandConnectionTest.await(band, () -> band.getWrites(BandUuids.writeCharacteristicUuid).size() == 1);
        byte[] text = band.getWrites(BandUuids.writeCharacteristicUuid).get(0);
        // The time left is UTF-8 text after the message's first 11 bytes: "7m" if read at once, or
        // "6m 50s" to "6m 59s" if a few seconds have passed.
        String left = new String(text, 11, text.length - 11, StandardCharsets.UTF_8);
        assertTrue(left, left.matches("7m|6m 5\\ds"));
        band.pressButton();
        band.pressButton();
        press(band);
        assertFalse(timer.isEnabled());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // With the timer stopped, a double press has nothing to show, so the write count must stay
        // at 1.
        band.pressButton();
        press(band);
        // Real time, not looper time, so a write made off the main looper has a chance to arrive
        // before the count is checked.
        Thread.sleep(300);
        assertEquals(1, band.getWrites(BandUuids.writeCharacteristicUuid).size());
    }

    @Test
    public void lastNotificationActionsSendItAgainAndDismissItOnThePhone() throws Exception {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        addAction(ActionType.SHOW_LAST_NOTIFICATION);
        addAction(ActionType.MARK_LAST_AS_READ);
        BandStandIn band = connect(activity);
        MiBandNotificationService listener = listener();
        // What the band got for this notification; showing the last notification must resend
        // exactly these bytes.
        byte[] sent = post(listener, band, "Ann");
        press(band);
        press(band);
        BandConnectionTest.await(band, () -> band.getWrites(BandUuids.writeCharacteristicUuid).size() == 2);
        assertArrayEquals(sent, band.getWrites(BandUuids.writeCharacteristicUuid).get(1));
        // Resending leaves the notification active on the phone.
        assertEquals(1, listener.getActiveNotifications().length);
        band.pressButton();
        // A double press runs mark-as-read, which dismisses the notification through the listener.
        press(band);
        assertEquals(0, listener.getActiveNotifications().length);
    }

    @Test
    public void toggleVibrationsTurnsTheVibrationOfNotificationsOffAndOn() throws Exception {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        addAction(ActionType.TOGGLE_VIBRATIONS);
        BandStandIn band = connect(activity);
        MiBandNotificationService listener = listener();
        press(band);
        // The first press only primes the count; this one toggles vibration off, which the toast
        // confirms.
        press(band);
        assertEquals("Band vibrations for notifications off.", ShadowToast.getTextOfLatestToast());
        // Byte 2 of the band's message is 0 while vibration is off and nonzero once it is back on.
        assertEquals(0, post(listener, band, "Ann")[2]);
        press(band);
        assertEquals("Band vibrations for notifications on.", ShadowToast.getTextOfLatestToast());
        Thread.sleep(600); // past the rule's half-second repeat window, which counts real time
        assertNotEquals(0, post(listener, band, "Bob")[2]);
    }
}

package action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import connection.BandUuids;
import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.band.BandConnectionTest;
import cz.fendezo.mibandtools.band.BandStandIn;
import cz.fendezo.mibandtools.preference.Preference;
import cz.fendezo.mibandtools.receiver.MiBandAbstractIntentReceiver;
import event.EventType;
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
        BandConnectionTest.await(band, () -> band.getWrites(BandUuids.primaryCharacteristicUuid).size() > 0);
        return band;
    }

    /** Presses the band's button and waits the counting interval out. */
    public static void press(BandStandIn band) {
        band.pressButton();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    public static EventAction addAction(ActionType type) {
        EventAction action = new EventAction();
        action.setIndex(1);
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
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // The first value only starts the band's count; the next one that rises is a press.
        press(band);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        press(band);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        band.pressButton();
        band.pressButton();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Two presses within the counting interval are one double press, which has no action.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void volumeByPressCountWaitsForTheNextPresses() throws Exception {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        addAction(ActionType.VOLUME_CONTROL_VOLUME_SENSOR_CONTROL);
        BandStandIn band = connect(activity);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        press(band);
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
        new MiBandAbstractIntentReceiver().onReceive(activity, new Intent("alarm").putExtra("key", alarm.getId()));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        press(band);
        press(band);
        assertEquals(0, AppSettings.getInstance().getAlarm(alarm.getId()).getState());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertNull(MiBandAbstractIntentReceiver.getPendingIntent(activity, "alarmStop", alarm.getId(), android.app.PendingIntent.FLAG_NO_CREATE));
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}

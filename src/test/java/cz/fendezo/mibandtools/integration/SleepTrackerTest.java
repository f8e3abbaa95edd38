/*
 * Checks the app's link with the sleep tracker app: commands arrive as broadcasts, and band data
 * and button events go back as broadcasts aimed at the tracker's package. The helpers install the
 * tracker package, deliver a command to the receiver the manifest declares, and collect the
 * application's sent broadcasts by action. The tests cover tracking in batches, the checks made
 * before a command runs, an action with no receiver, the alarm with its button snooze, and a pause
 * that holds data until its notification resumes. Each test that connects a band waits on it with
 * await, because the band work does not finish within one idle.
 */
package cz.fendezo.mibandtools.integration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import action.ButtonActionTest;
import connection.BandUuids;
import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.band.BandConnectionTest;
import cz.fendezo.mibandtools.band.BandStandIn;
import settings.AppSettings;

/** The sleep tracker's watch link: its commands come as broadcasts, the band's data goes back. */
@RunWith(RobolectricTestRunner.class)
public class SleepTrackerTest {

    /** The tracker app is another app: it is installed, and its commands are broadcasts. */
    public static void installTracker(Activity activity) {
        // Only the package name is set; registering it with the shadow package manager is what
        // makes the tracker count as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.urbandroid.sleep";
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The tracker's command reaches the receiver that the manifest declares for it. */
    public static void send(Activity activity, BandStandIn band, Intent command) {
        // Delivery, then two idles around runStartedServices, so work the receiver posts and work
        // the started services post are both run before the caller checks.
        receive(activity, command);
        shadowOf(Looper.getMainLooper()).idle();
        band.runStartedServices();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void receive(Activity activity, Intent command) {
        // The intent is copied before setPackage, so the caller's command is left as it was; the
        // query is limited to this app, and the first receiver it resolves must be
        // SleepAsAndroidReceiver.
        assertEquals(SleepAsAndroidReceiver.class.getName(), activity.getPackageManager()
                .queryBroadcastReceivers(new Intent(command).setPackage(activity.getPackageName()), 0).get(0).activityInfo.name);
        // The receiver is then called directly with the activity as context.
        new SleepAsAndroidReceiver().onReceive(activity, command);
    }

    /**
     * Returns the application's broadcasts with this exact action in the order they were sent; the
     * list is empty when there are none.
     */
    public static List<Intent> sent(Activity activity, String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents())
            if (action.equals(intent.getAction()))
                found.add(intent);
        return found;
    }

    @Test
    public void trackingSendsTheBandsMovementAndHeartRateInBatches() throws Exception {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        installTracker(activity);
        BandStandIn band = ButtonActionTest.connect(activity);
        // A batch size of 2 means the two movement samples below fill one batch, so exactly one
        // DATA_UPDATE is expected.
        send(activity, band, new Intent("com.urbandroid.sleep.watch.SET_BATCH_SIZE").putExtra("SIZE", 2L));
        send(activity, band, new Intent("com.urbandroid.sleep.watch.START_TRACKING"));
        // Tracking counts as started once the sensor and heart rate notifications are on and the
        // last control write equals the start bytes.
        BandConnectionTest.await(band, () -> band.isNotifying(BandUuids.sensorUuid) && band.isNotifying(BandUuids.heartRateUuid)
                && java.util.Arrays.equals(new byte[]{0x12, 1}, last(band.getWrites(BandUuids.controlCharacteristicUuid))));

        band.sendMovement(300, 400, 0);
        band.sendMovement(0, 0, -1000);
        band.sendHeartRate(58);
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> data = sent(activity, "com.urbandroid.sleep.watch.DATA_UPDATE");
        assertEquals(1, data.size());
        assertEquals("com.urbandroid.sleep", data.get(0).getPackage());
        // The expected values are the length of each movement vector: sqrt(300² + 400² + 0²) = 500
        // and sqrt(0² + 0² + 1000²) = 1000; a tolerance of 0.01 allows float rounding.
        assertArrayEquals(new float[]{500f, 1000f}, data.get(0).getFloatArrayExtra("MAX_DATA"), 0.01f);
        // The heart rate reading goes out on its own action, one value per broadcast here.
        assertArrayEquals(new float[]{58f}, sent(activity, "com.urbandroid.sleep.watch.HR_DATA_UPDATE").get(0).getFloatArrayExtra("DATA"), 0f);
        assertEquals("com.urbandroid.sleep", sent(activity, "com.urbandroid.sleep.watch.HR_DATA_UPDATE").get(0).getPackage());

        send(activity, band, new Intent("com.urbandroid.sleep.watch.STOP_TRACKING"));
        // The notifications go off and the stop command is written on the band thread, in either order.
        BandConnectionTest.await(band, () -> !band.isNotifying(BandUuids.sensorUuid)
                && java.util.Arrays.equals(new byte[]{0x12, 0}, last(band.getWrites(BandUuids.controlCharacteristicUuid))));
        // After the stop, two more samples would fill another batch of 2, yet the count of
        // DATA_UPDATE broadcasts must stay at 1.
        band.sendMovement(300, 400, 0);
        band.sendMovement(300, 400, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent(activity, "com.urbandroid.sleep.watch.DATA_UPDATE").size());
    }

    @Test
    public void commandsNeedTheTrackerAndABand() {
        // A band in reach, but none set up in the app.
        BandStandIn.install(BandStandIn.MAC, "Mi Band");
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        // Without the tracker package, the command ends with the not-installed toast.
        receive(activity, new Intent("com.urbandroid.sleep.watch.START_TRACKING"));
        assertEquals(activity.getString(R.string.sleep_as_android_not_installed), ShadowToast.getTextOfLatestToast());
        installTracker(activity);
        // With the tracker installed but no band set up in the app, the same command gives the
        // not-supported toast instead.
        receive(activity, new Intent("com.urbandroid.sleep.watch.START_TRACKING"));
        assertEquals(activity.getString(R.string.sleep_as_android_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateAlarmIsNotTakenForNothingHandlesIt() {
        // The tracker's next alarm time (HOUR, MINUTE, TIMESTAMP) has no use in the app.
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        // No receiver in this app resolves the UPDATE_ALARM action, so the tracker's alarm time is
        // never delivered.
        assertTrue(activity.getPackageManager().queryBroadcastReceivers(new Intent("com.urbandroid.sleep.watch.UPDATE_ALARM")
                .setPackage(activity.getPackageName()), 0).isEmpty());
    }

    @Test
    public void trackerAlarmVibratesTheBandAndItsButtonSnoozes() throws Exception {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        installTracker(activity);
        BandStandIn band = ButtonActionTest.connect(activity);
        // The tracker's button action is set before the alarm starts, so it applies to the presses
        // below.
        AppSettings.getInstance().getSleepAsAndroid().setButtonAction(101);
        send(activity, band, new Intent("com.urbandroid.sleep.watch.START_ALARM").putExtra("DELAY", 0L));
        // The alarm's profile: vibration twice, 500 ms each, 200 ms apart.
        BandConnectionTest.await(band, () -> band.getWrites(BandUuids.writeCharacteristicUuid).size() > 0);
        // Only the first seven bytes of the last write are compared; copyOf pads a shorter write
        // with zeros.
        assertArrayEquals(new byte[]{0x0a, 0, 2, (byte) 0xf4, 1, (byte) 200, 0},
                java.util.Arrays.copyOf(last(band.getWrites(BandUuids.writeCharacteristicUuid)), 7));
        // Two presses are sent, yet exactly one snooze broadcast and no dismiss broadcast are
        // expected.
        ButtonActionTest.press(band);
        ButtonActionTest.press(band);
        assertEquals(1, sent(activity, "com.urbandroid.sleep.watch.SNOOZE_FROM_WATCH").size());
        assertEquals("com.urbandroid.sleep", sent(activity, "com.urbandroid.sleep.watch.SNOOZE_FROM_WATCH").get(0).getPackage());
        assertEquals(0, sent(activity, "com.urbandroid.sleep.watch.DISMISS_FROM_WATCH").size());
        // The tracker status stored in AppSettings must be 0 after the snooze.
        assertEquals(0, AppSettings.getInstance().getSleepAsAndroid().getStatus());
    }

    @Test
    public void aPauseHoldsTheDataUntilItsNotificationResumes() throws Exception {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        installTracker(activity);
        BandStandIn band = ButtonActionTest.connect(activity);
        // A batch size of 1 means each single movement sample would normally be sent at once.
        send(activity, band, new Intent("com.urbandroid.sleep.watch.SET_BATCH_SIZE").putExtra("SIZE", 1));
        send(activity, band, new Intent("com.urbandroid.sleep.watch.START_TRACKING"));
        BandConnectionTest.await(band, () -> band.isNotifying(BandUuids.sensorUuid));
        // The pause timestamp lies 600000 ms, ten minutes, ahead of now.
        send(activity, band, new Intent("com.urbandroid.sleep.watch.SET_PAUSE").putExtra("TIMESTAMP", System.currentTimeMillis() + 600000));
        band.sendMovement(300, 400, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // During the pause the sample gives no DATA_UPDATE, and app notifications are off.
        assertEquals(0, sent(activity, "com.urbandroid.sleep.watch.DATA_UPDATE").size());
        assertFalse(AppSettings.getInstance().isNotificationsEnabled());

        // The pause notification's Resume tells the tracker, and the data flows again.
        android.app.NotificationManager manager = (android.app.NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The pause notification is looked up by the hash code of its tag string, used as its id.
        android.app.Notification pause = shadowOf(manager).getNotification("SleepAsAndroidNotification".hashCode());
        // Action index 1 of the notification is the Resume action; its PendingIntent's saved
        // intent is replayed into a new SleepAsAndroidService.
        Intent resume = shadowOf(pause.actions[1].actionIntent).getSavedIntent();
        Robolectric.buildService(SleepAsAndroidService.class, resume).create().startCommand(0, 1);
        assertEquals(1, sent(activity, "com.urbandroid.sleep.watch.RESUME_FROM_WATCH").size());
        // Resuming sends RESUME_FROM_WATCH once and cancels the pause notification.
        assertEquals(null, shadowOf(manager).getNotification("SleepAsAndroidNotification".hashCode()));
        band.sendMovement(300, 400, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // With the pause over, one sample yields one DATA_UPDATE, since the paused sample was not
        // sent.
        assertEquals(1, sent(activity, "com.urbandroid.sleep.watch.DATA_UPDATE").size());
        // Stopping tracking at the end turns off what START_TRACKING turned on.
        send(activity, band, new Intent("com.urbandroid.sleep.watch.STOP_TRACKING"));
    }

    /**
     * Returns the newest write, or an empty array when there is none, so Arrays.equals checks in
     * await fail quietly instead of throwing.
     */
    private static byte[] last(List<byte[]> writes) {
        return writes.isEmpty() ? new byte[0] : writes.get(writes.size() - 1);
    }
}

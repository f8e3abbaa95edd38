/*
 * Drives the MAC-address dialog against a BandStandIn that answers the app's Bluetooth calls, then
 * checks what the app stores and shows. enterMac fills in and confirms the dialog. connect
 * installs a band with known device info and battery values before its address is entered. await
 * pumps the started service, the main looper and real time until a condition holds, because the
 * app's band thread works apart from the test thread. The other test classes here reuse connect,
 * enterMac and await, so a change to their waits or band values reaches those tests too.
 */
package cz.fendezo.mibandtools.band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import connection.BandUuids;
import cz.fendezo.mibandtools.preference.Preference;
import cz.fendezo.mibandtools.service.MiBandManagerService;
import model.Alarm;
import cz.fendezo.mibandtools.widget.MacAddressPreference;
import dialog.DialogAction;
import dialog.DialogBuilder;
import settings.AppSettings;

/** The band's MAC address entered in its dialog: the app connects and shows what the band tells. */
@RunWith(RobolectricTestRunner.class)
public class BandConnectionTest {

    /** Runs the main looper and lets the band thread work until the condition holds. */
    public static void await(BandStandIn band, BooleanSupplier condition) throws InterruptedException {
        // Each of up to 100 rounds starts any service the app asked for, advances the main looper
        // by 600 ms of virtual time and sleeps 50 ms of real time. A condition thus gets about 5 s
        // of wall time and 60 s of looper time before the assertion below fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            // Without this the band service is never started, so no connection and no band work
            // happen at all.
            band.runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    public static void enterMac(Activity activity, Preference preference, String mac) {
        // The dialog just shown is the latest one, so the cast below gets the MAC dialog's
        // builder.
        new MacAddressPreference(activity, preference).showDialog();
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(mac);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Runs what the positive click posted to the main looper, so the address is handled before
        // the caller checks any result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A band installed and connected through the MAC address dialog. */
    public static BandStandIn connect(Activity activity, Preference preference) throws InterruptedException {
        BandStandIn band = BandStandIn.install(BandStandIn.MAC, "Mi Band");
        // These are set before the address is entered, while the app holds no connection, so they
        // are only kept on the characteristics for the app to read and nothing is notified.
        band.setDeviceInfo(1, "1.0.10.14", "1.0.2.1");
        band.setBattery(64, false, Calendar.getInstance(), 12);
        // The address is entered in lower case, yet the summary test below expects the upper-case
        // BandStandIn.MAC, so the lower-case form must reach the same band.
        enterMac(activity, preference, BandStandIn.MAC.toLowerCase());
        // A level of 64 in AppSettings shows that the app connected and parsed the band's battery
        // bytes.
        await(band, () -> AppSettings.getInstance().getBatteryLevel() == 64);
        return band;
    }

    @Test
    public void enteredMacConnectsAndSummaryShowsTheBand() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        Preference preference = new Preference(activity);
        connect(activity, preference);
        AppSettings settings = AppSettings.getInstance();
        MacAddressPreference.updateSummary(preference);
        assertEquals(BandStandIn.MAC + " \u2192 Mi Band / 1.0.10.14", preference.getSummary().toString());
        activity.getSharedPreferences("settings", 0).edit().putBoolean("show_firmware_version", false).apply();
        // With the firmware hidden, the part after the name becomes the hardware type 1 that
        // connect set.
        MacAddressPreference.updateSummary(preference);
        assertEquals(BandStandIn.MAC + " \u2192 Mi Band / 1", preference.getSummary().toString());
        activity.getSharedPreferences("settings", 0).edit().putBoolean("show_hardware_version", false).apply();
        // With the hardware also hidden, it falls back to the battery level 64.
        MacAddressPreference.updateSummary(preference);
        assertEquals(BandStandIn.MAC + " \u2192 Mi Band / 64", preference.getSummary().toString());
    }

    @Test
    public void emptyMacForgetsTheBandAndFreesItsAlarms() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        Preference preference = new Preference(activity);
        BandStandIn band = connect(activity, preference);
        // An enabled alarm is saved so that forgetting the band has an alarm to free.
        Alarm alarm = new Alarm();
        alarm.setRepeatMode(4);
        alarm.setEventProfiles(1);
        alarm.setEnabled(true);
        AppSettings.getInstance().saveAlarm(alarm);
        enterMac(activity, preference, "");
        assertEquals(activity.getString(R.string.not_set), preference.getSummary().toString());
        assertEquals(null, AppSettings.getInstance().getFirmwareVersion());
        // The wait ends once the control characteristic holds three writes in all; the second of
        // them must then equal the eleven bytes below.
        BandConnectionTest.await(band, () -> band.getWrites(BandUuids.controlCharacteristicUuid).size() == 3);
        assertArrayEquals(new byte[]{4, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, band.getWrites(BandUuids.controlCharacteristicUuid).get(1));
    }

    @Test
    public void firmwareBelowThresholdGetsTheLowLevel() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = BandStandIn.install(BandStandIn.MAC, "Mi Band");
        band.setDeviceInfo(1, "1.0.9.30", "1.0.2.1");
        band.setBattery(64, false, Calendar.getInstance(), 12);
        enterMac(activity, new Preference(activity), BandStandIn.MAC);
        // A token whose level code is still 0 does not end the wait, so the assertions below read
        // a settled token.
        await(band, () -> MiBandManagerService.getToken() != null && MiBandManagerService.getToken().levelCode != 0);
        assertEquals("1.0.9.30", MiBandManagerService.getToken().firmwareVersion);
        assertEquals(1, MiBandManagerService.getToken().levelCode);
        // A low level is still served: no unsupported-device notice.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(activity.getString(R.string.not_supported_help_title),
                ((DialogBuilder) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    @Test
    public void invalidMacIsRefused() {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        Preference preference = new Preference(activity);
        // Only five of the six byte groups are given, and no band is installed, since none should
        // be reached.
        enterMac(activity, preference, "C8:0F:10:20:30");
        assertEquals(activity.getString(R.string.mac_address_set_fail), ShadowToast.getTextOfLatestToast());
        // The stored address stays empty and the dialog stays open for another try.
        assertEquals("", AppSettings.getInstance().getMacAddress());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

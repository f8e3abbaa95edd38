package cz.fendezo.mibandtools.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import dialog.DialogAction;
import dialog.DialogBuilder;
import settings.AppSettings;

/**
 * Started with no band saved, the launcher runs the auto-detect wizard: it finds the band the
 * phone has connected, or ends with "not found"; with a band saved it does not run.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoDetectTest {

    /** The band's own app is installed, Bluetooth is on and this app has notification access. */
    private static void bandAppInstalled() {
        PackageInfo bandApp = new PackageInfo();
        bandApp.packageName = "com.xiaomi.hm.health";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(bandApp);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The setting lists component names as package/class; this one names the app's
        // notification service.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                RuntimeEnvironment.getApplication().getPackageName() + "/service.MiBandNotificationService");
    }

    private static String latestDialogTitle() {
        // The newest dialog must be a DialogBuilder, or the cast throws.
        return ((DialogBuilder) ShadowDialog.getLatestDialog()).getTitleView().getText().toString();
    }

    @Test
    public void findsAndConnectsTheConnectedBand() throws InterruptedException {
        bandAppInstalled();
        BandStandIn band = BandStandIn.install(BandStandIn.MAC, "Mi Band");
        band.setDeviceInfo(1, "1.0.10.14", "1.0.2.1");
        // The band is shown as connected before the launcher is built, so the wizard can find it
        // on its first search.
        band.showAsConnected();
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        // The searching dialog is already up when setup returns.
        assertEquals(activity.getString(R.string.autodetect_searching_title), latestDialogTitle());
        String connected = activity.getString(R.string.autodetect_miband_connected);
        // The wizard reports success with a toast; waiting for it also lets the connection finish
        // before the saved MAC is checked.
        BandConnectionTest.await(band, () -> connected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(BandStandIn.MAC, AppSettings.getInstance().getMacAddress());
    }

    @Test
    public void endsNotFoundWithoutABandAndIsNotRunAgainAtOnce() {
        bandAppInstalled();
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        String notFound = activity.getString(R.string.autodetect_not_found_dialog_title);
        assertEquals(notFound, latestDialogTitle());
        // The wizard brought the launcher back; started again so soon, it does not search again.
        assertEquals(MiBandToolsActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // A second launcher that searched again would show a new searching dialog; the newest
        // title staying not-found shows it did not.
        Robolectric.buildActivity(MiBandToolsActivity.class).setup();
        assertEquals(notFound, latestDialogTitle());
    }

    @Test
    public void anEndedLauncherNoLongerAnswersTheBandsStatus() {
        bandAppInstalled();
        ActivityController<MiBandToolsActivity> launcher = Robolectric.buildActivity(MiBandToolsActivity.class).setup();
        String searching = launcher.get().getString(R.string.autodetect_searching_title);
        assertEquals(searching, latestDialogTitle());
        // Once the launcher is destroyed, the status broadcast below must leave the newest dialog
        // as it was, with no further wizard step opening one.
        launcher.pause().stop().destroy();
        // A band was found: the ended launcher's wizard does not go on to connect it.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("miband_status").putExtra("status", 4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(searching, latestDialogTitle());
    }

    @Test
    public void theSearchingDialogClosesWhenTheBandConnects() {
        bandAppInstalled();
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        DialogBuilder searching = (DialogBuilder) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.autodetect_searching_title), latestDialogTitle());
        // Status 2 is what this test sends for a connected band; the wizard is expected to close
        // its searching dialog on it.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("miband_status").putExtra("status", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(searching.isShowing());
    }

    @Test
    public void anEndedLauncherIsNotStartedAgainByTheWizard() {
        bandAppInstalled();
        // The launcher is destroyed right after setup, and clearing recorded starts leaves only
        // what the wizard starts afterwards.
        Robolectric.buildActivity(MiBandToolsActivity.class).setup().pause().stop().destroy();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // 100 seconds covers the wizard's whole search, after which a live launcher would be
        // started again, as in the not-found test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withoutNotificationAccessTheWizardAsksForItAndOkClosesTheDialog() {
        bandAppInstalled();
        // Clearing the secure setting removes the notification access that bandAppInstalled
        // granted.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners", null);
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        DialogBuilder access = (DialogBuilder) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.notification_access), latestDialogTitle());
        access.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(access.isShowing());
        // OK also sends the user to the system's notification listener settings.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void doesNotRunWithASavedBand() {
        bandAppInstalled();
        // A saved MAC address alone is expected to keep the wizard from starting.
        AppSettings.getInstance().setMacAddress(BandStandIn.MAC);
        // What's new of this version was seen already.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("changelog_720", true).commit();
        Robolectric.buildActivity(MiBandToolsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // With a saved band and the what's-new dialog seen, the launcher opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }
}

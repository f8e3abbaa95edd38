package cz.fendezo.mibandtools.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import autodetect.AutoDetectNotFoundDialog;
import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import settings.AppSettings;

/** The auto-detect wizard finds the band the phone has connected, or ends with "not found". */
@RunWith(RobolectricTestRunner.class)
public class AutoDetectTest {

    private MiBandToolsActivity start() {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        PackageInfo bandApp = new PackageInfo();
        bandApp.packageName = "com.xiaomi.hm.health";
        shadowOf(activity.getPackageManager()).installPackage(bandApp);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return activity;
    }

    @Test
    public void findsAndConnectsTheConnectedBand() throws InterruptedException {
        MiBandToolsActivity activity = start();
        BandStandIn band = BandStandIn.install(BandStandIn.MAC, "Mi Band");
        band.setDeviceInfo(1, "1.0.10.14", "1.0.2.1");
        band.showAsConnected();
        AutoDetectNotFoundDialog wizard = new AutoDetectNotFoundDialog(activity);
        wizard.updateState();
        BandConnectionTest.await(band, wizard::isDone);
        assertEquals(BandStandIn.MAC, AppSettings.getInstance().getMacAddress());
        assertEquals(activity.getString(R.string.autodetect_miband_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void endsNotFoundWithoutABand() {
        MiBandToolsActivity activity = start();
        AutoDetectNotFoundDialog wizard = new AutoDetectNotFoundDialog(activity);
        wizard.updateState();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertTrue(wizard.isDone());
        assertEquals(activity.getString(R.string.autodetect_not_found_dialog_title),
                ((dialog.DialogBuilder) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }
}

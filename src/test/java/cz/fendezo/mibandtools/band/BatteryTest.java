package cz.fendezo.mibandtools.band;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.preference.Preference;
import cz.fendezo.mibandtools.widget.BatteryDialog;
import dialog.DialogBuilder;
import settings.AppSettings;

/** Battery values sent by the band reach the battery dialog and the low-battery alert. */
@RunWith(RobolectricTestRunner.class)
public class BatteryTest {

    @Test
    public void batteryChangeReachesTheDialog() throws InterruptedException {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = BandConnectionTest.connect(activity, new Preference(activity));
        band.setBattery(37, false, Calendar.getInstance(), 12);
        BandConnectionTest.await(band, () -> AppSettings.getInstance().getBatteryLevel() == 37);
        BatteryDialog.show(activity);
        assertEquals(37, ((DialogBuilder) ShadowDialog.getLatestDialog()).getCurrentProgress());
    }

    @Test
    public void lowBatteryAlertsOncePerChargeCycle() throws InterruptedException {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = BandConnectionTest.connect(activity, new Preference(activity));
        AppSettings.getInstance().getLowBatteryNotifier().setEnabled(true);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        Calendar charged = Calendar.getInstance();
        charged.add(Calendar.DAY_OF_MONTH, -5);

        band.setBattery(9, false, charged, 12);
        BandConnectionTest.await(band, () -> notifications.size() == 1);
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        band.setBattery(8, false, charged, 12);
        BandConnectionTest.await(band, () -> AppSettings.getInstance().getBatteryLevel() == 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());

        band.setBattery(60, true, charged, 12);
        charged.add(Calendar.DAY_OF_MONTH, 4);
        band.setBattery(7, false, charged, 13);
        BandConnectionTest.await(band, () -> notifications.size() == 1);
    }
}

/*
 * Connects a BandStandIn through BandConnectionTest's helpers, changes its battery values and
 * waits with BandConnectionTest.await for the app to follow. The toolbar icon, the battery dialog
 * and the low-battery notification are the results checked. toolbarBatteryIcon reads the icon's
 * resource id from the toolbar menu, so the tests compare drawables rather than levels.
 */
package cz.fendezo.mibandtools.band;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.Preference;
import dialog.DialogBuilder;
import settings.AppSettings;

/** Battery values sent by the band reach the toolbar's battery icon, its dialog and the low-battery alert. */
@RunWith(RobolectricTestRunner.class)
public class BatteryTest {

    /** The battery icon that the launcher's toolbar shows, as its resource id; 0 for none. */
    private static int toolbarBatteryIcon(MiBandToolsActivity activity) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_battery);
        // Returns 0 when the menu has no battery item; that never matches an expected drawable, so
        // await keeps waiting until the toolbar is filled.
        return item == null ? 0 : shadowOf(item.getIcon()).getCreatedFromResId();
    }

    @Test
    public void toolbarBatteryFollowsTheBandAndOpensTheDialog() throws InterruptedException {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = BandConnectionTest.connect(activity, new Preference(activity));
        // The level 64 from connect shows the 60 icon, and the 37 below shows the 40 icon.
        BandConnectionTest.await(band, () -> toolbarBatteryIcon(activity) == R.drawable.ic_battery_60_white_24dp);
        band.setBattery(37, false, Calendar.getInstance(), 12);
        BandConnectionTest.await(band, () -> toolbarBatteryIcon(activity) == R.drawable.ic_battery_40_white_24dp);
        shadowOf(activity).clickMenuItem(R.id.action_battery);
        // The dialog opened from the item shows the latest level, 37, as its progress.
        assertEquals(37, ((DialogBuilder) ShadowDialog.getLatestDialog()).getCurrentProgress());
    }

    @Test
    public void lowBatteryAlertsOncePerChargeCycle() throws InterruptedException {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        // The band service's own notification is off: only the low-battery one counts.
        AppSettings.getInstance().setStatusBarEnabled(false);
        BandStandIn band = BandConnectionTest.connect(activity, new Preference(activity));
        AppSettings.getInstance().getLowBatteryNotifier().setEnabled(true);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        Calendar charged = Calendar.getInstance();
        // The last charge is five days back and stays the same for the first two battery values,
        // so both fall in one charge cycle.
        charged.add(Calendar.DAY_OF_MONTH, -5);

        band.setBattery(9, false, charged, 12);
        // A level of 9 gives the single alert. After cancelAll, a level of 8 in the same cycle
        // must post none, which is checked once the level is stored and the looper has run.
        BandConnectionTest.await(band, () -> notifications.size() == 1);
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        band.setBattery(8, false, charged, 12);
        BandConnectionTest.await(band, () -> AppSettings.getInstance().getBatteryLevel() == 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());

        // Charging at 60, then a last charge four days later and cycles raised from 12 to 13,
        // start a new cycle, so a level of 7 alerts again.
        band.setBattery(60, true, charged, 12);
        charged.add(Calendar.DAY_OF_MONTH, 4);
        band.setBattery(7, false, charged, 13);
        BandConnectionTest.await(band, () -> notifications.size() == 1);
    }
}

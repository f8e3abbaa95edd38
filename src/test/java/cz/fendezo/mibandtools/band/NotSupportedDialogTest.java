/*
 * Checks that a band reporting device info that gives no level makes the launcher show the
 * unsupported-device notice. The band object is installed with that info, its address is entered,
 * and the test waits on the band until the latest dialog carries the notice's title. The notice's
 * two buttons are then checked in turn: the neutral one starts the store activity and leaves the
 * dialog open, and the positive one closes it.
 */
package cz.fendezo.mibandtools.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.Preference;
import dialog.DialogAction;
import dialog.DialogBuilder;

/**
 * A band whose firmware and hardware give no level is not served: the launcher shows the
 * unsupported-device notice, whose store button leaves it open and whose OK closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotSupportedDialogTest {

    @Test
    public void unsupportedBandShowsTheNotice() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = BandStandIn.install(BandStandIn.MAC, "Mi Band");
        band.setDeviceInfo(1, "2.1.0.5", "1.0.2.1");
        BandConnectionTest.enterMac(activity, new Preference(activity), BandStandIn.MAC);
        String title = activity.getString(R.string.not_supported_help_title);
        // The dialog appears only after the band connection work runs, so the title is polled
        // through await instead of being read once.
        BandConnectionTest.await(band, () -> title.equals(((DialogBuilder) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();

        // The neutral button is the store button: the next started activity must carry the market
        // URI, and the dialog must still be showing.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.example.amazfittools", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());

        // The positive button is OK; after idling, the same dialog is no longer showing.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}

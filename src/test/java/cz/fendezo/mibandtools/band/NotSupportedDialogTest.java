package cz.fendezo.mibandtools.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.widget.NotSupportedDialog;
import dialog.DialogAction;
import dialog.DialogBuilder;

/** The unsupported-device notice: its store button leaves it open, OK closes it and tells the caller. */
@RunWith(RobolectricTestRunner.class)
public class NotSupportedDialogTest {

    @Test
    public void storeButtonKeepsTheNoticeOkClosesIt() {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        DialogInterface[] closed = new DialogInterface[1];
        NotSupportedDialog.show(activity, d -> closed[0] = d);
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();

        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.example.amazfittools", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertSame(dialog, closed[0]);
    }
}

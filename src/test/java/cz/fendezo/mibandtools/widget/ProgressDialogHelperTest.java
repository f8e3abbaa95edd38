package cz.fendezo.mibandtools.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import cz.fendezo.mibandtools.MiBandToolsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogHelperTest {

    @Test
    public void showsWithListenerThenClosesWithToast() {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        final boolean[] shown = {false};
        ProgressDialogHelper.showPleaseWait(activity, dialog -> shown[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shown[0]);

        ProgressDialogHelper.dismissWithMessage("Done");
        assertFalse(dialog.isShowing());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }
}

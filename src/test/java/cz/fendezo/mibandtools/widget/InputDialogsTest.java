package cz.fendezo.mibandtools.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;

import dialog.DialogAction;
import dialog.DialogBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InputDialogsTest {

    @Test
    public void rejectedInputKeepsTheDialogOpen() {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        InputDialogs.showNumber(activity, R.string.ok, 0, 0, "7", 3, text -> !text.equals("7"));
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(dialog.isShowing());

        dialog.getInputEditText().setText("12");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
    }
}

package cz.fendezo.mibandtools.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;

import dialog.DialogAction;
import dialog.DialogBuilder;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogsTest {

    @Test
    public void positiveButtonStaysLockedUntilTheCountdownEnds() {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        AlertDialogs.showQuestion(activity, 3, "Delete?", R.string.ok, R.drawable.ic_info_outline_black_48dp, (d, a) -> { }, (d, a) -> { });
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        assertEquals("Yes [3]", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        // The dialog can still be declined meanwhile.
        assertTrue(dialog.getActionButton(DialogAction.NEGATIVE).isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        assertEquals("Yes", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
    }
}

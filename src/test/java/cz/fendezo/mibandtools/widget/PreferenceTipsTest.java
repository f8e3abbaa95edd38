/*
 * Checks the count-based tip dialog in PreferenceTips: each close is counted in the default shared
 * preferences, the "don't show again" checkbox appears only after enough closes, and once it is
 * checked and closed the tip is marked learned and never shown again. showTip calls showTipDialog
 * with fixed arguments, asserts that it returned true, and returns the dialog it opened.
 */
package cz.fendezo.mibandtools.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;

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
public class PreferenceTipsTest {

    private static DialogBuilder showTip(Activity activity) {
        // Every call passes the same key "tip", so the count and learned flag read in the test are
        // "tip_displayed_count" and "tip_learned".
        assertTrue(PreferenceTips.showTipDialog(activity, "tip", 2, 3, 0, "text", R.string.ok, null, null));
        return (DialogBuilder) ShadowDialog.getLatestDialog();
    }

    @Test
    public void tipCountsClosesOffersCheckBoxAndStopsOnceLearned() {
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        // The first two showings: no checkbox, the positive button closes the tip, and the stored
        // count goes to 1, then 2.
        for (int i = 1; i <= 2; i++) {
            DialogBuilder tip = showTip(activity);
            // No "don't show again" until the tip was closed checkBoxMinCount times.
            assertNull(tip.findViewById(com.afollestad.materialdialogs.R.id.md_promptCheckbox));
            tip.getActionButton(DialogAction.POSITIVE).performClick();
            assertFalse(tip.isShowing());
            assertEquals(i, PreferenceManager.getDefaultSharedPreferences(activity).getInt("tip_displayed_count", 0));
        }
        // On the third showing, after two closes, the checkbox is visible.
        DialogBuilder tip = showTip(activity);
        assertEquals(View.VISIBLE, tip.findViewById(com.afollestad.materialdialogs.R.id.md_promptCheckbox).getVisibility());
        tip.setPromptCheckBoxChecked(true);
        // Closing with the box checked stores "tip_learned" as true.
        tip.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("tip_learned", false));

        // After the reset, showTipDialog must return false and show nothing, so getLatestDialog
        // stays null.
        ShadowDialog.reset();
        assertFalse(PreferenceTips.showTipDialog(activity, "tip", 2, 3, 0, "text", R.string.ok, null, null));
        assertNull(ShadowDialog.getLatestDialog());
    }
}

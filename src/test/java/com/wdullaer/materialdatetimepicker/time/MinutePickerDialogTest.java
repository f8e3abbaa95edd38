/*
 * Checks the minute picker dialog shown over the launcher: the value OK hands to the listener, and
 * the OK button's text after the activity is recreated. Both tests start the picker at 135
 * minutes, shown as 02 hours and 15 minutes.
 */
package com.wdullaer.materialdatetimepicker.time;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MinutePickerDialogTest {

    @Test
    public void okReturnsHoursTimesSixtyPlusMinutes() {
        FragmentActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        // A one-element array lets the lambda set the result; -1 stays if the listener is never
        // called.
        final int[] result = {-1};
        MinutePickerDialog dialog = MinutePickerDialog.newInstance(
                (picker, minutes) -> result[0] = minutes, 3, 135, R.string.ok, 0, 0);
        dialog.show(activity.getSupportFragmentManager(), "MaterialMinutePickerDialog");
        // Runs the pending show transaction so that getView returns the dialog's view.
        activity.getSupportFragmentManager().executePendingTransactions();
        View view = dialog.getView();

        view.findViewById(R.id.hours).performClick(); // 02 -> 03
        view.findViewById(R.id.ok).performClick();
        // Starting at 2 h 15 min, one click on hours gives 3 h, so OK hands over 3 * 60 + 15 =
        // 195.
        assertEquals(3 * 60 + 15, result[0]);
    }

    @Test
    public void theOkButtonKeepsItsTextWhenTheScreenIsRecreated() {
        ActivityController<MiBandToolsActivity> controller = Robolectric.buildActivity(MiBandToolsActivity.class).setup();
        MinutePickerDialog.newInstance((picker, minutes) -> { }, 3, 135, R.string.ok, 0, 0)
                .show(controller.get().getSupportFragmentManager(), "MaterialMinutePickerDialog");
        controller.get().getSupportFragmentManager().executePendingTransactions();
        // Recreating rebuilds the activity and restores the dialog fragment, which is then found
        // again by its tag.
        controller.recreate();
        MinutePickerDialog restored = (MinutePickerDialog) controller.get().getSupportFragmentManager().findFragmentByTag("MaterialMinutePickerDialog");
        assertEquals(controller.get().getString(R.string.ok), ((Button) restored.getView().findViewById(R.id.ok)).getText().toString());
    }
}

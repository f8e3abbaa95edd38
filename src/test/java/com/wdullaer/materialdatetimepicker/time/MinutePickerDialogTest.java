package com.wdullaer.materialdatetimepicker.time;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MinutePickerDialogTest {

    @Test
    public void okReturnsHoursTimesSixtyPlusMinutes() {
        FragmentActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        final int[] result = {-1};
        MinutePickerDialog dialog = MinutePickerDialog.newInstance(
                (picker, minutes) -> result[0] = minutes, 3, 135, R.string.ok, 0, 0);
        dialog.show(activity.getSupportFragmentManager(), "MaterialMinutePickerDialog");
        activity.getSupportFragmentManager().executePendingTransactions();
        View view = dialog.getView();

        view.findViewById(R.id.hours).performClick(); // 02 -> 03
        view.findViewById(R.id.ok).performClick();
        assertEquals(3 * 60 + 15, result[0]);
    }
}

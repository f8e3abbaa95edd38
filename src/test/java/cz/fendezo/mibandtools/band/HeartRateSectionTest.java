/*
 * Checks the heart rate list screen by driving the real activity under Robolectric. The first test
 * pushes readings through a connected band and checks their order and the long-press removal with
 * undo. The second test writes a record straight into the default Realm and checks the dialog a
 * tap opens. The two private helpers read the list rows and find a view by its text.
 */
package cz.fendezo.mibandtools.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import dialog.DialogAction;
import dialog.DialogBuilder;
import io.realm.Realm;
import model.HeartRateZone;

/** The drawer's "Heart rate" section: the readings the band sends, newest first. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateSectionTest {

    @Test
    public void readingsShowNewestFirstAndCanBeRemovedAndRestored() throws InterruptedException {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        // The returned band object is the only way readings reach the app in this test, so it is
        // kept for the sendHeartRate calls below.
        BandStandIn band = HeartRateMonitorTest.connectHeartRateBand(activity);
        // Idling after opening lets the section's view, including heart_rate_list, be built before
        // readings arrive.
        activity.openSection(5);
        shadowOf(Looper.getMainLooper()).idle();

        band.sendHeartRate(70);
        // The main looper clock is moved on a minute between readings, so 70 and 82 get different
        // times and the order checked below is defined.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        band.sendHeartRate(82);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = activity.findViewById(R.id.heart_rate_list);
        // Both readings are listed: 82, the later one, at position 0 and 70 at position 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("82", value(list, 0));
        assertEquals("70", value(list, 1));

        // The listener is called directly with a null view, so only the position matters; position
        // 0 is the 82 reading.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("70", value(list, 0));
        // The undo control is found by its visible text anywhere in the window, not by id; if no
        // view shows that text, find returns null and this line throws.
        find(activity.getWindow().getDecorView(), activity.getString(R.string.undo)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After undo the removed 82 reading is back at the top, so the count returns to 2.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("82", value(list, 0));
    }

    /** A tap on a reading shows its dialog, whose More info explains the measurement. */
    @Test
    public void tappedReadingShowsItsDialogWithMoreInfo() {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        HeartRateZone record = new HeartRateZone();
        record.setTime(System.currentTimeMillis());
        record.setValue(82);
        // The record is stored in one Realm transaction before the section opens, so the list
        // shows it without any band connection.
        Realm.getDefaultInstance().executeTransaction(r -> r.copyToRealm(record));
        activity.openSection(5);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.heart_rate_list);
        // performItemClick at position 0 stands for a tap on the single stored row.
        list.performItemClick(null, 0, 0);
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();
        assertEquals("82 bpm", dialog.getTitleView().getText().toString());
        // The neutral button opens a second dialog, which becomes the latest one, so the next line
        // reads the new dialog's title.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(activity.getString(R.string.heart_rate_dialog_more_info_title),
                ((DialogBuilder) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        // The first dialog stays open beneath the more-info dialog.
        assertTrue(dialog.isShowing());
    }

    /**
     * Depth-first search from view: it returns the first TextView whose text equals text exactly,
     * checks children in index order, and returns null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static String value(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row each call, so the value is read
        // from the adapter's data and not from a row already on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.heart_rate_value)).getText().toString();
    }
}

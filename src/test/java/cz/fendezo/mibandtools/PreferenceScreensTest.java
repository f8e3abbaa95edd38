/*
 * Opens the language settings screen, goes back to the settings list, and checks that the list
 * comes back without doubled rows and that its entries still open their screens.
 */
package cz.fendezo.mibandtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fragment.BasePreferenceFragment;
import theme.ThemePreferenceFragment;
import theme.ThemeTest;

/** Settings screens as the user moves between them. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceScreensTest {

    @Test
    public void backFromASettingsScreenListsEachEntryOnceAndTheyStillOpen() {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        ThemeTest.openSettings(activity, "language");
        activity.onBackPressed();
        // Idling the main looper lets work posted by the back press run before the fragment in the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = ((BasePreferenceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getListView();
        // Ten rows is the full list; entries added again on return would raise the count.
        assertEquals(10, rows.getAdapter().getCount());
        // Row 1 is expected to open ThemePreferenceFragment in the fragment container once the
        // looper has run.
        rows.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ThemePreferenceFragment);
    }
}

/*
 * Exercises the watch-face settings screen reached from the Settings root. open() navigates there,
 * and pick() acts as the system document picker: it serves registered bytes through a content URI
 * and delivers the result to the fragment. The tests check three things: the random count's range,
 * that a chosen file's bytes arrive unchanged on a connected band, and that a file the app does
 * not accept produces the error toast.
 */
package fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import band.UploadTest;
import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.band.BandConnectionTest;
import cz.fendezo.mibandtools.band.BandStandIn;
import settings.AppSettings;

/** The watch-face settings, opened from the Settings root: the random count's range and the custom install. */
@RunWith(RobolectricTestRunner.class)
public class WatchfaceSettingsTest {

    private static WatchfaceSettingsFragment open(MiBandToolsActivity activity) {
        GalleryTest.openSection(activity, R.string.navigation_settings);
        SettingsFragment root = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        root.clickPreferenceByKey("watchfaces");
        // Idling lets the fragment transaction started by the click commit, so the container holds
        // the watch-face fragment when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (WatchfaceSettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The picker's answer: a file with these bytes. */
    private static void pick(MiBandToolsActivity activity, WatchfaceSettingsFragment screen, byte[] bytes) {
        screen.findPreference("install_custom").getOnPreferenceClickListener().onPreferenceClick(screen.findPreference("install_custom"));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Uri uri = Uri.parse("content://files/face.bin");
        // The fragment reads the chosen file through the content resolver, so the URI needs a
        // registered stream before the result is delivered.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        // Delivers request code 1 with RESULT_OK; from these the fragment decides to read the URI
        // as a custom watch face.
        screen.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void randomCountOutsideOneToHundredIsRefused() {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        Preference count = open(activity).findPreference("random_count");

        // "0" lies below the range, so the listener returns false and the preference keeps its
        // value; the stored count stays at its default of 20.
        assertFalse(count.getOnPreferenceChangeListener().onPreferenceChange(count, "0"));
        assertEquals(activity.getString(R.string.enter_number_between, 1, 100), ShadowToast.getTextOfLatestToast());
        assertEquals(20, AppSettings.getInstance().getRandomCount());
        count.getOnPreferenceChangeListener().onPreferenceChange(count, "35");
        assertEquals(35, AppSettings.getInstance().getRandomCount());
    }

    @Test
    public void customWatchFaceReachesTheBand() throws InterruptedException {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = BandConnectionTest.connect(activity, new cz.fendezo.mibandtools.preference.Preference(activity));
        byte[] file = UploadTest.watchFace(700);

        pick(activity, open(activity), file);
        // Polls until the band has received as many bytes as the file holds, then compares every
        // byte.
        BandConnectionTest.await(band, () -> UploadTest.received(band).length == file.length);
        assertArrayEquals(file, UploadTest.received(band));
    }

    @Test
    public void fileThatIsNoWatchFaceGetsTheError() throws InterruptedException {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        String error = activity.getString(R.string.watchface_install_custom_error_content);

        pick(activity, open(activity), new byte[]{1, 2, 3, 4});
        // Up to 50 rounds of 50 ms, about 2.5 s in total. Sleeping lets work off the test thread
        // finish, and idling then runs whatever it posted to the main looper, such as the toast.
        for (int i = 0; i < 50 && !error.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }
}

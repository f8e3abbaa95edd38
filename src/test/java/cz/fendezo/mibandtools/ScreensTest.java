/*
 * Walks the launcher between sections, a settings screen and the action editor, checking the
 * toolbar's title and subtitle and that tab screens still hold pages. Navigation goes through
 * GalleryTest.openSection and onBackPressed, each followed by idling the main looper so posted
 * fragment work has run before the toolbar or views are read.
 */
package cz.fendezo.mibandtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import fragment.GalleryTest;
import profile.ProfileTabFragment;
import theme.ThemeTest;

/** Moving between the launcher's screens: the toolbar's title and subtitle, and the tab pages. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * JUnit makes a new instance for each test, so each test starts from a freshly set-up
     * launcher.
     */
    private final MiBandToolsActivity activity = Robolectric.setupActivity(MiBandToolsActivity.class);

    private String title() {
        // A null title would throw NullPointerException here, so each check assumes the screen set
        // one.
        return activity.getSupportActionBar().getTitle().toString();
    }

    private void open(int titleRes) {
        GalleryTest.openSection(activity, titleRes);
        ShadowLooper.idleMainLooper();
    }

    private void back() {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    /** The pages that the shown tab screen's pager holds once it is laid out (as a frame does, before posted work runs). */
    private int pages() {
        View root = activity.getWindow().getDecorView();
        // A fixed 1080 by 1920 pixel layout, the same size Start.screenshot uses.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        // Counts the pager's child views, so a pager laid out without pages gives 0.
        return ((ViewGroup) activity.findViewById(R.id.navigation_tab_view_pager)).getChildCount();
    }

    /** The round button of the band button section opens the action editor. */
    private void openActionEditor() {
        ((ProfileTabFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).onClick(null);
        // Idled so the editor opened by the click is shown before the caller goes on; the click
        // passes a null view and needs a ProfileTabFragment in the container, or the cast throws.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachScreenTitlesTheToolbarAndBackShowsThePreviousTitle() {
        // Starts on Alarms; opening language settings sets the title Settings and the subtitle
        // Language, and back keeps Settings as the title.
        assertEquals("Alarms", title());
        ThemeTest.openSettings(activity, "language");
        assertEquals("Settings", title());
        assertEquals("Language", activity.getSupportActionBar().getSubtitle().toString());
        back();
        assertEquals("Settings", title());
        // Sections opened through the drawer title the toolbar themselves: the contacts section
        // shows Incoming calls.
        open(R.string.navigation_contacts);
        assertEquals("Incoming calls", title());
        open(R.string.navigation_settings);
        assertEquals("Settings", title());
    }

    @Test
    public void backFromTheActionEditorKeepsTheProfileSubtitle() {
        open(R.string.navigation_button);
        // The expected subtitle is the profile_subtitle format filled with the default profile's
        // name.
        String profile = activity.getString(R.string.profile_subtitle, activity.getString(R.string.profile_default_profile));
        assertEquals(profile, activity.getSupportActionBar().getSubtitle().toString());
        openActionEditor();
        back();
        assertEquals(profile, activity.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void returningAndReopenedSectionsShowTheirPages() {
        // Opening heart rate twice checks that reopening the shown section still leaves its pager
        // with pages; pages() does the idling after these calls.
        GalleryTest.openSection(activity, R.string.navigation_heart_rate);
        assertTrue(pages() > 0);
        GalleryTest.openSection(activity, R.string.navigation_heart_rate);
        assertTrue(pages() > 0);
        open(R.string.navigation_button);
        openActionEditor();
        back();
        assertTrue(pages() > 0);
    }
}

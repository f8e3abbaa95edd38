/*
 * Robolectric tests of the watch-face gallery. Tests start a WebServer and store its URL in
 * AppSettings, build the main activity, connect a band, open the gallery by its drawer title, and
 * wait until the random page's adapter holds four faces. From there they open a face's preview
 * dialog to install it and compare the band's received bytes with the server's file. They toggle
 * favourites by long press and undo, check the install button and preview dismissal, share the
 * picture, and apply the filter dialog. Helpers find pages in nested fragment managers, lay lists
 * out at a fixed size and find views by text.
 */
package fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import account.ServerSignIn;
import band.UploadTest;
import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.band.BandConnectionTest;
import cz.fendezo.mibandtools.band.BandStandIn;
import dialog.DialogAction;
import dialog.DialogBuilder;
import model.Watchface;
import server.WebServer;
import settings.AppSettings;

/** The watch-face gallery from the drawer, on the stand-in server: the catalogue, an install, the favourites. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Depth-first over the manager's fragments and each one's child manager, returning the first
     * instance of the type. Returns null if none is attached, so callers that use the result at
     * once rely on the page being there.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment))
                return (T) fragment;
            T found = page(fragment.getChildFragmentManager(), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Opens the drawer's entry with this title. */
    public static void openSection(MiBandToolsActivity activity, int titleRes) {
        // Matches drawer items by title text instead of by index, and opens every item whose title
        // matches. The cast expects the drawer fragment to be a NavigationDrawer.
        List<navigation.NavigationDrawerItem> items = ((cz.fendezo.mibandtools.navigation.NavigationDrawer)
                activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)).getItems();
        for (int i = 0; i < items.size(); i++)
            if (activity.getString(titleRes).equals(items.get(i).getTitle()))
                activity.openSection(i);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        // The type is checked in the loop condition, so a plain View returns null without any
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    private static RecyclerView.ViewHolder row(BaseListFragment page, int position) {
        RecyclerView list = page.getView().findViewById(R.id.watchface_list);
        // Measuring and laying out at 1080 x 1920 makes the RecyclerView bind holders for the
        // positions on screen. findViewHolderForAdapterPosition returns null for any position not
        // laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Connects the band and opens the gallery, once its Random page lists the server's four faces. */
    private static BandStandIn openGallery(MiBandToolsActivity activity) throws InterruptedException {
        // The wait polls until the random page exists and its adapter holds exactly four faces,
        // the count every test here expects from WebServer.
        BandStandIn band = BandConnectionTest.connect(activity, new cz.fendezo.mibandtools.preference.Preference(activity));
        openSection(activity, R.string.navigation_watchfaces);
        BandConnectionTest.await(band, () -> {
            RandomWatchfaceFragment shown = page(activity.getSupportFragmentManager(), RandomWatchfaceFragment.class);
            return shown != null && shown.adapter != null && shown.adapter.getItemCount() == 4;
        });
        return band;
    }

    /** The main screen, signed in to the stand-in server. */
    private static MiBandToolsActivity signedIn() {
        // Order matters: the URL is stored, then sign-in runs, then the activity is built, so
        // whatever the activity loads during setup already sees both.
        AppSettings.getInstance().setServerUrl(WebServer.start());
        ServerSignIn.signIn();
        return Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
    }

    /** Taps the face at the position in the list: its preview opens. */
    private static DialogBuilder openPreview(BaseListFragment page, int position) {
        // row returns null for a position that is not laid out, which would throw here. The dialog
        // is read as the latest one shown right after the click.
        row(page, position).itemView.findViewById(R.id.watchface_image).performClick();
        return (DialogBuilder) ShadowDialog.getLatestDialog();
    }

    @Test
    public void galleryListsTheServersFacesInstallsOneAndKeepsFavourites() throws InterruptedException {
        MiBandToolsActivity activity = signedIn();
        BandStandIn band = openGallery(activity);
        RandomWatchfaceFragment random = page(activity.getSupportFragmentManager(), RandomWatchfaceFragment.class);

        // Collects names into a set because the page's order is not asserted.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 4; i++)
            names.add(random.adapter.getItem(i).getName());
        assertEquals(new HashSet<>(Arrays.asList("Blue Steps", "Red Analog", "Green Weather", "Grey Minimal")), names);

        // Install: the preview's button downloads the file and the band gets its bytes.
        Watchface face = random.adapter.getItem(0);
        assertEquals(face.getName(), ((TextView) row(random, 0).itemView.findViewById(R.id.watchface_name)).getText().toString());
        DialogBuilder preview = openPreview(random, 0);
        preview.getActionButton(DialogAction.POSITIVE).performClick();
        // Reads the file from the server under watchfaces/ by the face's id. The wait ends once
        // the band has as many bytes as that file, and the array comparison then checks their
        // content.
        byte[] file = WebServer.read("watchfaces/" + face.getId() + ".bin");
        BandConnectionTest.await(band, () -> UploadTest.received(band).length == file.length);
        assertArrayEquals(file, UploadTest.received(band));

        // A long press marks another face; Favourites lists the favourites, and a removal undoes.
        Watchface other = random.adapter.getItem(1);
        // Toggles the mark on the second face. The check below expects the installed first face
        // among the favourites as well.
        row(random, 1).itemView.findViewById(R.id.watchface_image).performLongClick();
        // The Favourites tab, tapped now, lists them (its page was built before the long press).
        ((android.support.design.widget.TabLayout) activity.findViewById(R.id.navigation_tab_tab_layout)).getTabAt(1).select();
        FavoritesFragment favorites = page(activity.getSupportFragmentManager(), FavoritesFragment.class);
        // Reads only the first two items, so the adapter must hold at least two; the sets ignore
        // their order.
        List<String> ids = Arrays.asList(favorites.adapter.getItem(0).getId(), favorites.adapter.getItem(1).getId());
        assertEquals(new HashSet<>(Arrays.asList(face.getId(), other.getId())), new HashSet<>(ids));

        // A long press on a favourite removes it, leaving one. The undo view is then found by text
        // anywhere in the window and clicked, and the count goes back to two.
        row(favorites, 0).itemView.findViewById(R.id.watchface_image).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, favorites.adapter.getItemCount());
        withText(activity.getWindow().getDecorView(), activity.getString(R.string.undo)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, favorites.adapter.getItemCount());
    }

    /** The preview's Install stays off while its download runs; leaving the gallery closes an open preview. */
    @Test
    public void previewWaitsForItsDownloadAndClosesWithTheGallery() throws InterruptedException {
        MiBandToolsActivity activity = signedIn();
        BandStandIn band = openGallery(activity);
        RandomWatchfaceFragment random = page(activity.getSupportFragmentManager(), RandomWatchfaceFragment.class);
        DialogBuilder preview = openPreview(random, 0);
        preview.getActionButton(DialogAction.POSITIVE).performClick();
        // Sent synchronously right after the click, so its receivers run before the assertion
        // while the download is still in progress.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("miband_status"));
        assertFalse(preview.getActionButton(DialogAction.POSITIVE).isEnabled());
        // Waits until the upload has begun before the second preview opens.
        BandConnectionTest.await(band, () -> UploadTest.received(band).length > 0);

        preview = openPreview(random, 1);
        // Opening Settings leaves the gallery; the test expects the preview open for position 1 to
        // be dismissed.
        openSection(activity, R.string.navigation_settings);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preview.isShowing());
    }

    /** Share, on a favourite's preview, hands its picture to the chosen app as a readable content link. */
    @Test
    public void previewSharesTheFacesPicture() throws Exception {
        MiBandToolsActivity activity = signedIn();
        BandStandIn band = openGallery(activity);
        RandomWatchfaceFragment random = page(activity.getSupportFragmentManager(), RandomWatchfaceFragment.class);
        DialogBuilder preview = openPreview(random, 0);
        // The first tap marks the favourite, the second shares.
        preview.getActionButton(DialogAction.NEUTRAL).performClick();
        preview.getActionButton(DialogAction.NEUTRAL).performClick();
        // Sharing starts an activity, and the wait polls until one is queued. The send intent is
        // taken from that activity's EXTRA_INTENT, where a chooser carries it.
        BandConnectionTest.await(band, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        // Besides the read grant flag, the content resolver must open the link and yield at least
        // one byte; read returns -1 only at end of stream.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(activity.getContentResolver().openInputStream(picture).read() >= 0);
    }

    /** The filter from the gallery's menu: a feature and a language picked in the two tabs, and OK shows only the faces with both. */
    @Test
    public void filterPicksFeaturesAndLanguages() throws InterruptedException {
        // Unlike the other tests, this one never signs in.
        AppSettings.getInstance().setServerUrl(WebServer.start());
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = openGallery(activity);
        // Clicks the first options menu item, which the test takes to be the filter.
        shadowOf(activity).clickMenuItem(0);
        DialogBuilder filter = (DialogBuilder) ShadowDialog.getLatestDialog();
        View content = filter.getCustomView();
        check(content, "Analog");
        ((android.support.design.widget.TabLayout) content.findViewById(R.id.navigation_tab_tab_layout)).getTabAt(1).select();
        check(content, "German");
        // Clear empties the shown tab and keeps the dialog open, the phone's language checked again.
        filter.getActionButton(DialogAction.NEUTRAL).performClick();
        assertTrue(filter.isShowing());
        // Checks German again after Clear. The languages saved below are then de plus en, en being
        // the language that Clear leaves checked.
        check(content, "German");
        filter.getActionButton(DialogAction.POSITIVE).performClick();

        // Rows are saved as codes: the row labelled Analog is stored as analog and German as de.
        assertEquals(new HashSet<>(Arrays.asList("analog")), AppSettings.getInstance().getFilter("features"));
        assertEquals(new HashSet<>(Arrays.asList("de", "en")), AppSettings.getInstance().getFilter("languages"));
        RandomWatchfaceFragment random = page(activity.getSupportFragmentManager(), RandomWatchfaceFragment.class);
        // Among the four faces, only Red Analog matches both filters, so the page narrows to one
        // item.
        BandConnectionTest.await(band, () -> random.adapter.getItemCount() == 1);
        assertEquals("Red Analog", random.adapter.getItem(0).getName());
    }

    /** Taps the shown list row with this text. */
    private static void check(View content, String text) {
        // Lays the dialog's view out so its lists create rows. It then climbs from the matching
        // text to the nearest ancestor with a click listener. Fails if no view has the text or
        // none of its ancestors is clickable.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        View row = withText(content, text);
        while (!row.hasOnClickListeners())
            row = (View) row.getParent();
        row.performClick();
    }
}

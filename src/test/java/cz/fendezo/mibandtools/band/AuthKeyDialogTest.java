package cz.fendezo.mibandtools.band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import connection.BandUuids;
import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.preference.Preference;
import cz.fendezo.mibandtools.widget.AuthKeyDialog;
import dialog.DialogAction;
import dialog.DialogBuilder;
import fragment.BasePreferenceFragment;
import settings.AppSettings;

/** The auth key dialog: a key with separators is taken, saved and sent to the band; a short one is refused. */
@RunWith(RobolectricTestRunner.class)
public class AuthKeyDialogTest {

    /**
     * A BasePreferenceFragment with no preferences: each hook is empty and the resource is 0, so
     * it serves only as the fragment the dialog is built from.
     */
    public static class Screen extends BasePreferenceFragment {
        @Override public void onPreferencesReady() { }
        @Override public void updatePreferences() { }
        @Override public int getPreferencesResource() { return 0; }
    }

    @Test
    public void keyWithSeparatorsIsSavedAndSentShortKeyRefused() throws InterruptedException {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandConnectionTest.connect(activity, new Preference(activity));
        Screen screen = new Screen();
        // commitNow attaches the fragment at once, before the dialog is built from it.
        activity.getSupportFragmentManager().beginTransaction().add(screen, "auth").commitNow();
        new AuthKeyDialog(screen, new Preference(activity)).showAuthKeyDialog();
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();
        View ok = dialog.getActionButton(DialogAction.POSITIVE);

        dialog.getInputEditText().setText("0x0123456789abcdef");
        // 0x0123456789abcdef has only 16 hex digits, half a key, so OK stays disabled.
        assertFalse(ok.isEnabled());
        // The same 16 digits twice, 32 in all, with a 0x prefix, colons, dashes, a dot, inner and
        // outer spaces and mixed case; OK becomes enabled despite the separators.
        dialog.getInputEditText().setText(" 0x01:23:45:67-89:AB:CD:EF.01 23 45 67 89 ab cd ef ");
        assertTrue(ok.isEnabled());
        ok.performClick();
        // Idling runs what the click posted before the saved key is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0123456789abcdef0123456789abcdef", AppSettings.getInstance().getKey());
        BandStandIn band = BandStandIn.current;
        // The key reaches the band after the click returns, so the test waits for a first write on
        // the config characteristic.
        BandConnectionTest.await(band, () -> !band.getWrites(BandUuids.configCharacteristicUuid).isEmpty());
        byte[] key = band.getWrites(BandUuids.configCharacteristicUuid).get(0);
        // Each pair of hex digits becomes one byte in order, so 01 23 ... ef twice gives 16 bytes,
        // with values from 0x80 up cast to byte.
        assertArrayEquals(new byte[]{0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xab, (byte) 0xcd, (byte) 0xef,
                0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xab, (byte) 0xcd, (byte) 0xef}, key);
    }
}

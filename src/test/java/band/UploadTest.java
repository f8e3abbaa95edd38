package band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import connection.BandUuids;
import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.band.BandConnectionTest;
import cz.fendezo.mibandtools.band.BandStandIn;
import cz.fendezo.mibandtools.preference.Preference;
import settings.AppSettings;

/** A file sent with the local broadcast "write" firmware=true reaches the band in the upload's steps. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /** A watch face of the given size: its kind's name, then bytes that count up. */
    public static byte[] watchFace(int size) {
        // Byte i holds i modulo 256 as a signed byte, so 255 becomes -1 and 256 becomes 0 again.
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++)
            bytes[i] = (byte) i;
        // The name overwrites the first six counted bytes, so size must be at least 6 or arraycopy
        // throws IndexOutOfBoundsException.
        System.arraycopy("HMDIAL".getBytes(StandardCharsets.US_ASCII), 0, bytes, 0, 6);
        return bytes;
    }

    /** Every byte the band got on its data characteristic. */
    public static byte[] received(BandStandIn band) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] chunk : band.getWrites(BandUuids.firmwareDataUuid))
            all.write(chunk, 0, chunk.length);
        return all.toByteArray();
    }

    private static String shownError() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null unless the latest dialog is a MaterialDialog that is still showing and has a
        // content view; callers compare an error string against it, so null never matches.
        return dialog instanceof MaterialDialog && dialog.isShowing() && ((MaterialDialog) dialog).getContentView() != null
                ? ((MaterialDialog) dialog).getContentView().getText().toString() : null;
    }

    private static boolean ended(BandStandIn band, int lastCommand) {
        List<byte[]> control = band.getWrites(BandUuids.firmwareControlUuid);
        // The byte is widened to int with its sign, so commands from 0x80 up must be passed as
        // byte values: 0xd0 only matches when given as (byte) 0xd0, which is -48. An empty control
        // list gives false rather than an exception.
        return !control.isEmpty() && control.get(control.size() - 1)[0] == lastCommand;
    }

    /** The progress broadcasts ("miband_progress") from now on. */
    private static List<Intent> progress(Context context) {
        List<Intent> progress = new ArrayList<>();
        // The receiver adds to the returned list as broadcasts arrive and stays registered, so the
        // list keeps growing for the rest of the test.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent);
            }
        }, new IntentFilter("miband_progress"));
        return progress;
    }

    @Test
    public void watchFaceGoesInChunksWithProgress() throws InterruptedException {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = BandConnectionTest.connect(activity, new Preference(activity));
        List<Intent> progress = progress(activity);
        // 5000 bytes is not a multiple of the 244-byte chunk: 20 full chunks carry 4880 bytes and
        // a 21st carries the last 120, which is where the count of 21 below comes from.
        byte[] file = watchFace(5000);

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("write").putExtra("firmware", true).putExtra("bytes", file));
        // The upload counts as finished when the last control command is 4 and the last progress
        // broadcast carries no message.
        BandConnectionTest.await(band, () -> ended(band, 4) && !progress.isEmpty()
                && progress.get(progress.size() - 1).getStringExtra("message") == null);

        assertArrayEquals(file, received(band));
        List<byte[]> chunks = band.getWrites(BandUuids.firmwareDataUuid);
        assertEquals(21, chunks.size());
        assertEquals(244, chunks.get(0).length);
        List<byte[]> control = band.getWrites(BandUuids.firmwareControlUuid);
        // After the leading 1 the header carries the file length little-endian: 5000 is 0x1388,
        // giving 0x88, 0x13, 0, 0.
        assertArrayEquals(new byte[]{1, (byte) 0x88, 0x13, 0, 0, 8}, control.get(0));
        assertArrayEquals(new byte[]{3}, control.get(1));
        assertArrayEquals(new byte[]{0}, control.get(2));
        String text = activity.getString(R.string.installing_watchface);
        // Each progress message is a percentage, a blank line, then the watch-face text; the first
        // must be 0%, while later values only need to appear somewhere in the list.
        assertEquals("0%\n\n" + text, progress.get(0).getStringExtra("message"));
        assertTrue(progress.stream().anyMatch(p -> ("80%\n\n" + text).equals(p.getStringExtra("message"))));
        assertTrue(progress.stream().anyMatch(p -> ("100%\n\n" + text).equals(p.getStringExtra("message"))));
        // shownError gives null when no error dialog is up, which also passes this check.
        assertTrue(!activity.getString(R.string.watchface_install_error_content).equals(shownError()));
    }

    @Test
    public void bandRefusingTheFileShowsTheError() throws InterruptedException {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = BandConnectionTest.connect(activity, new Preference(activity));
        band.setUploadEndStatus(4);

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("write").putExtra("firmware", true).putExtra("bytes", watchFace(600)));
        String error = activity.getString(R.string.watchface_install_error_content);
        // Nothing is asserted after this wait; the test rests on await seeing the error text in
        // the dialog.
        BandConnectionTest.await(band, () -> error.equals(shownError()));
    }

    /** Once the band has taken a font, the app records that the band has it. */
    @Test
    public void fontUploadIsRecorded() throws InterruptedException {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = BandConnectionTest.connect(activity, new Preference(activity));
        byte[] font = watchFace(600);
        // Only the first four bytes change, to HMZK, so the file differs from a watch face only in
        // its leading kind name.
        System.arraycopy("HMZK".getBytes(StandardCharsets.US_ASCII), 0, font, 0, 4);

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("write").putExtra("firmware", true).putExtra("bytes", font));
        // The wait ends once AppSettings reports a font on the band; the bytes are then compared
        // as for a watch face.
        BandConnectionTest.await(band, () -> AppSettings.getInstance().isFontUploaded());
        assertArrayEquals(font, received(band));
    }

    /** A newer band (hardware type 4) gets the file's header as a typed command, then the request for its parameters. */
    @Test
    public void newerBandGetsTypedCommands() throws InterruptedException {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        // Connects through WeatherHandlerTest's helper, passing 4 as the hardware type, instead of
        // BandConnectionTest.connect.
        BandStandIn band = weather.WeatherHandlerTest.connect(activity, 4);

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("write").putExtra("firmware", true).putExtra("bytes", watchFace(600)));
        BandConnectionTest.await(band, () -> ended(band, (byte) 0xd0));
        // Only the first byte of the first control write is checked: 0x90, where the other tests'
        // bands get 1 first.
        assertEquals((byte) 0x90, band.getWrites(BandUuids.firmwareControlUuid).get(0)[0]);
    }

    @Test
    public void firmwareGoesInTwentyByteChunksWithProgressAndRestartsTheBand() throws InterruptedException {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = BandConnectionTest.connect(activity, new Preference(activity));
        List<Intent> progress = progress(activity);
        // Bytes follow i * 7 modulo 256 and carry no HMDIAL name at the start; the test expects
        // firmware handling and firmware progress text for it.
        byte[] file = new byte[2010];
        for (int i = 0; i < file.length; i++)
            file[i] = (byte) (i * 7);

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("write").putExtra("firmware", true).putExtra("bytes", file));
        BandConnectionTest.await(band, () -> ended(band, 5));

        assertArrayEquals(file, received(band));
        // 20-byte chunks: 2010 / 20 gives 100 full chunks plus one of 10 bytes, 101 writes in all.
        assertEquals(101, band.getWrites(BandUuids.firmwareDataUuid).size());
        assertEquals(20, band.getWrites(BandUuids.firmwareDataUuid).get(0).length);
        // Same length header as for the watch face: 2010 is 0x07da, little-endian 0xda, 7, 0, 0,
        // and the last byte is 0 where the watch face had 8.
        assertArrayEquals(new byte[]{1, (byte) 0xda, 7, 0, 0, 0}, band.getWrites(BandUuids.firmwareControlUuid).get(0));
        String text = activity.getString(R.string.installing_firmware);
        // Progress includes 50% and 100%, each followed by a blank line and the firmware text.
        assertTrue(progress.stream().anyMatch(p -> ("50%\n\n" + text).equals(p.getStringExtra("message"))));
        assertTrue(progress.stream().anyMatch(p -> ("100%\n\n" + text).equals(p.getStringExtra("message"))));
    }
}

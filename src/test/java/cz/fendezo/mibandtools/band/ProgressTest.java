/*
 * Checks that one progress request, queued on the band connection token, reaches both the local
 * broadcast and the band. A receiver collects every local "miband_progress" broadcast, and the
 * test waits until a broadcast has arrived and the band has recorded the expected write. The
 * broadcast's message joins the sender's text and the wait string, and its progress extra carries
 * the percentage.
 */
package cz.fendezo.mibandtools.band;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import connection.BandUuids;
import connection.Request;
import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.Preference;
import cz.fendezo.mibandtools.service.MiBandManagerService;
import progress.DeviceProgressSender;
import progress.ProgressBroadcaster;

/** A band operation's progress steps, run on the band queue: the local broadcast and the text on the band. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    @Test
    public void progressReachesTheScreensAndTheBand() throws InterruptedException {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = BandConnectionTest.connect(activity, new Preference(activity));
        List<Intent> received = new ArrayList<>();
        // The receiver only adds the intents to the list; the asserts read the first one after
        // await returns.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("miband_progress"));

        // One Request carries both steps: the broadcaster with the wait string and 40, and the
        // sender that writes to the write characteristic with the prefix byte and a supplier
        // giving "40%".
        MiBandManagerService.getToken().enqueue(new Request(new ProgressBroadcaster(R.string.please_wait, 40),
                new DeviceProgressSender(BandUuids.writeCharacteristicUuid, new byte[]{5}, () -> "40%")));
        // The expected write is the prefix byte 5 followed by the characters of "40%", that is 5,
        // '4', '0', '%'.
        byte[] expected = {5, '4', '0', '%'};
        // Any recorded write may match, not only the last, so other writes on that characteristic
        // do not break the wait.
        BandConnectionTest.await(band, () -> !received.isEmpty()
                && band.getWrites(BandUuids.writeCharacteristicUuid).stream().anyMatch(w -> Arrays.equals(expected, w)));
        // The message is the supplier's text, a blank line, then the wait string, for example
        // "40%\n\nPlease wait..." if that is the string's value.
        assertEquals("40%\n\n" + activity.getString(R.string.please_wait), received.get(0).getStringExtra("message"));
        // -1 as the default makes a missing progress extra fail instead of passing.
        assertEquals(40, received.get(0).getIntExtra("progress", -1));
    }
}

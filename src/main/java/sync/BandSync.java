package sync;

import android.bluetooth.BluetoothDevice;

import java.util.Calendar;

import connection.AccessToken;
import connection.BandUuids;
import connection.Request;
import cz.fendezo.mibandtools.service.MiBandManagerService;
import operations.WriteOperation;

/** Sets the band's clock once it is connected. */
public class BandSync {

    /**
     * Writes the given time, or the phone's when null, in the Bluetooth current-time format:
     * year (little-endian), month, day, hour, minute, second, weekday (Monday 1), fraction, reason.
     */
    public static void sendInitial(BluetoothDevice device, Calendar time, boolean manual) {
        AccessToken token = MiBandManagerService.getToken();
        if (device == null || token == null)
            return;
        Calendar c = time != null ? time : Calendar.getInstance();
        int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        byte[] bytes = {(byte) c.get(Calendar.YEAR), (byte) (c.get(Calendar.YEAR) >> 8), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND), (byte) weekday, 0, (byte) (manual ? 1 : 0)};
        token.enqueue(new Request(new WriteOperation(BandUuids.currentTimeUuid, bytes)));
    }
}

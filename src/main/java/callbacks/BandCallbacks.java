/*
 * Writes a text to the band's write characteristic as UTF-8 bytes, queued through the service's
 * current connection token.
 */
package callbacks;

import android.bluetooth.BluetoothDevice;

import java.nio.charset.StandardCharsets;

import connection.AccessToken;
import connection.BandUuids;
import connection.Request;
import cz.fendezo.mibandtools.service.MiBandManagerService;
import operations.WriteOperation;

/** Shows a text on the band. */
public class BandCallbacks {

    public static void send(BluetoothDevice device, String text) {
        AccessToken token = MiBandManagerService.getToken();
        // Nothing is queued without a device, a token or a non-empty text; the device is used only
        // for this check.
        if (device == null || token == null || text == null || text.isEmpty())
            return;
        token.enqueue(new Request(new WriteOperation(BandUuids.writeCharacteristicUuid, text.getBytes(StandardCharsets.UTF_8))));
    }
}

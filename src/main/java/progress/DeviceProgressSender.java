/*
 * Bundles a device UUID, an optional flag array and a text source, and passes them to the access
 * token's dispatch whenever progress is sent, together with a service UUID resolved once at
 * construction.
 */
package progress;

import java.util.UUID;

import connection.AccessToken;
import connection.BandUuids;

public class DeviceProgressSender implements ProgressSink {
    private UUID resolvedUuid;
    private UUID sourceUuid;
    private byte[] flag;
    private TextSource text;

    public DeviceProgressSender(UUID deviceuuid, TextSource text) {
        // Leaves the flag null for dispatch.
        this(deviceuuid, null, text);
    }

    public DeviceProgressSender(UUID deviceuuid, byte[] deviceflag, TextSource text) {
        resolvedUuid = BandUuids.getServiceUuid(deviceuuid);
        this.sourceUuid = deviceuuid;
        this.flag = deviceflag;
        this.text = text;
    }

    @Override
    public void sendProgress(AccessToken token) {
        token.dispatch(resolvedUuid, sourceUuid, flag, text);
    }
}

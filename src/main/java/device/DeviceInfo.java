package device;

import connection.AccessToken;
import cz.fendezo.mibandtools.service.MiBandManagerService;

/** The band session as the band's requests see it. */
public class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo get() {
        return INSTANCE;
    }

    /** The band is connected and set up, so an answer can be written to it. */
    public boolean canSend() {
        AccessToken token = MiBandManagerService.getToken();
        return token != null && token.isConnected();
    }
}

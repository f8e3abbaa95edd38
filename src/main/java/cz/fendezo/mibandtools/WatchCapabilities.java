package cz.fendezo.mibandtools;

import cz.fendezo.mibandtools.integration.SleepAsAndroidService;
import cz.fendezo.mibandtools.service.MiBandManagerService;
import settings.AppSettings;

/** What the band can do for the sleep tracker as its watch. */
public class WatchCapabilities {

    private static final WatchCapabilities instance = new WatchCapabilities();

    public static WatchCapabilities getInstance() {
        return instance;
    }

    /** The band is connected now. */
    public boolean isConnected() {
        return MiBandManagerService.getToken() != null && MiBandManagerService.getToken().isConnected();
    }

    /** The band's data goes to the tracker now. */
    public boolean isTracking() {
        return SleepAsAndroidService.isTracking();
    }

    /** A band is set up, which collects its movement into batches once it connects. */
    public boolean isBatchSupported() {
        return AppSettings.getInstance().isAddressSet();
    }
}

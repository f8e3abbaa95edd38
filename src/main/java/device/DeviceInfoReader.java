package device;

import android.content.Intent;

import cz.fendezo.mibandtools.service.MiBandManagerService;

/** Asks the band service to read the band's device info. */
public class DeviceInfoReader {

    public static void requestRead() {
        MiBandManagerService.sendCommand(new Intent("read").putExtra("device_info", true));
    }
}

package util;

import android.content.Intent;

import cz.fendezo.mibandtools.service.MiBandManagerService;

/** Shows the progress of a band operation in the band service's notification. */
public class ProgressUtil {

    public static void updateProgress(String message) {
        MiBandManagerService.sendCommand(new Intent("update_notification").putExtra("title", message));
    }

    /** Back to the notification's own title. */
    public static void clearProgress() {
        MiBandManagerService.sendCommand(new Intent("update_notification"));
    }
}

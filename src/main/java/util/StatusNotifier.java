/*
 * Removes the band service's status notification from the status bar by cancelling the
 * NOTIFICATION_ID the service posts it under.
 */
package util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import cz.fendezo.mibandtools.service.MiBandManagerService;

/** The band service's status notification. */
public class StatusNotifier {

    public static void clear(Context context) {
        NotificationManagerCompat.from(context).cancel(MiBandManagerService.NOTIFICATION_ID);
    }
}

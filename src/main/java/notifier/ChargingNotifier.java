package notifier;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import settings.AppSettings;

/**
 * Follows the band's charging: the time it stopped charging is its last charge, and a new
 * charge ends the low-battery alert.
 */
public class ChargingNotifier {

    public void onChargingChanged(Context context, boolean charging) {
        if (!charging)
            AppSettings.getInstance().setLastChargeDate(new java.util.Date());
        AppSettings.getInstance().getEventConfig().sendChargingState(charging);
    }

    /** Once charged, the low-battery alert no longer applies. */
    public static void refresh(Context context) {
        NotificationManagerCompat.from(context).cancel(LowBatteryNotifier.NOTIFICATION_ID);
    }
}

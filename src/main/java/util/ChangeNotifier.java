package util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/** After a band setting changed, the screens ask the band service for the band's state again. */
public class ChangeNotifier {

    public static void notifyChanged(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("miband_status_request"));
    }
}

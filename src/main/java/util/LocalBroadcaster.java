package util;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

/** The app's broadcasts within the process. */
public class LocalBroadcaster {

    public static LocalBroadcastManager getInstance(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }
}

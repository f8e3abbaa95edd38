package util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/** Hands an intent to the app's screens and services as a local broadcast. */
public class IntentDispatcher {

    public static void dispatch(Context context, Intent intent) {
        if (context != null && intent != null)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

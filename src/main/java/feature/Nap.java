package feature;

import android.content.Context;

import settings.AppSettings;

/** A running nap, as the band button sees it: the button ends it. */
public class Nap {

    public static void stop(Context context) {
        AppSettings.getInstance().setNapStatus(0);
        ActionManager.update(context, "nap://**", false, false);
    }
}

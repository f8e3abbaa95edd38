package feature;

import android.content.Context;

/** A running nap, as the band button sees it: the button ends it. */
public class Nap {

    public static void stop(Context context) {
        alarm.NapReceiver.onNapDone(context);
        ActionManager.update(context, "nap://**", false, false);
    }
}

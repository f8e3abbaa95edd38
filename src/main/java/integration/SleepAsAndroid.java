package integration;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The sleep tracker app's alarm as the band button sees it: its status (0 while none rings) and
 * the dismiss that the button sends to it.
 */
public class SleepAsAndroid {

    public static final String PACKAGE = "com.urbandroid.sleep";

    private final SharedPreferences preferences;

    public SleepAsAndroid(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public int getStatus() {
        return preferences.getInt("sleep_as_android_status", 0);
    }

    public void setStatus(int status) {
        preferences.edit().putInt("sleep_as_android_status", status).apply();
    }

    /** Dismisses the tracker's ringing alarm, as a watch does. */
    public void stop(Context context) {
        setStatus(0);
        context.sendBroadcast(new Intent("com.urbandroid.sleep.watch.DISMISS_FROM_WATCH").setPackage(PACKAGE));
    }

    /** Opens the tracker app. */
    public static void open(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(PACKAGE);
        if (intent != null)
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

package feature;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;

import action.ButtonAction;
import event.EventType;
import model.Alarm;
import profile.Profile;
import settings.AppSettings;

/**
 * Runs what a band target asks for. A button press first stops a ringing alarm, nap or sleep
 * tracker alarm; otherwise the presses are counted until the active profile's counting interval
 * passes with no new one, and the profile's action for that count runs.
 */
public class ActionManager {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static int presses;
    private static final Runnable COUNTED = () -> {
        int count = presses;
        presses = 0;
        AppSettings.getInstance().getButtonProfileManager().onProfileEvent(EventType.BUTTON, count);
    };

    public static void perform(Context context, String target) {
        if (target == null || !target.startsWith("button://"))
            return;
        HANDLER.post(() -> {
            if (isRinging()) {
                ButtonAction.stopRunningActions();
                return;
            }
            Profile profile = AppSettings.getInstance().getButtonProfileManager().getActiveButtonProfile();
            HANDLER.removeCallbacks(COUNTED);
            presses++;
            if (profile.isButtonSinglePresses())
                COUNTED.run();
            else
                HANDLER.postDelayed(COUNTED, profile.getButtonDebounce());
        });
    }

    private static boolean isRinging() {
        AppSettings settings = AppSettings.getInstance();
        for (Alarm alarm : settings.getAlarms())
            if (alarm.getState() != 0)
                return settings.isAlarmButtonEnabled();
        return settings.getNapStatus() == 2 && settings.isNapButtonEnabled()
                || settings.getSleepAsAndroid().getStatus() != 0 && settings.isSleepAsAndroidButtonEnabled();
    }

    /** A target stopped (or started): its phone notification goes with it. */
    public static void update(Context context, String key, boolean active, boolean notify) {
        if (!active && context != null && key != null)
            NotificationManagerCompat.from(context).cancel(key.hashCode());
    }

    /** Tells the screens what the band ran. */
    public static Intent createIntent(Context context, String key) {
        return new Intent("miband_action").putExtra("key", key);
    }

    /** Tells plug-in apps (such as an automation app) how many presses there were. */
    public static void notifyButton(int count) {
        settings.AppSettings.getInstance().getEventConfig().sendButtonCount(count);
    }
}

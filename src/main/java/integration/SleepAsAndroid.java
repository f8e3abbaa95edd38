package integration;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cz.fendezo.mibandtools.notification.SleepAsAndroidNotification;

/**
 * The sleep tracker app's alarm as the band button sees it: its status (0 while none rings) and
 * the snooze or dismiss that the button sends to it; its band notification and options
 * (do-not-disturb, visible, button action) are kept in the settings.
 */
public class SleepAsAndroid extends SleepAsAndroidNotification {

    public static final String PACKAGE = "com.urbandroid.sleep";

    private final SharedPreferences preferences;

    public SleepAsAndroid(SharedPreferences preferences) {
        this.preferences = preferences;
        doNotDisturb = preferences.getBoolean("sleep_as_android_do_not_disturb", doNotDisturb);
        visible = preferences.getBoolean("sleep_as_android_visible", visible);
        buttonAction = preferences.getInt("sleep_as_android_button_action", buttonAction);
    }

    @Override
    public void setDoNotDisturb(boolean doNotDisturb) {
        super.setDoNotDisturb(doNotDisturb);
        preferences.edit().putBoolean("sleep_as_android_do_not_disturb", doNotDisturb).apply();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        preferences.edit().putBoolean("sleep_as_android_visible", visible).apply();
    }

    @Override
    public void setButtonAction(int buttonAction) {
        super.setButtonAction(buttonAction);
        preferences.edit().putInt("sleep_as_android_button_action", buttonAction).apply();
    }

    public int getStatus() {
        return preferences.getInt("sleep_as_android_status", 0);
    }

    public void setStatus(int status) {
        preferences.edit().putInt("sleep_as_android_status", status).apply();
    }

    /** The band button's action: 0 none, 1 dismiss, 101 snooze. */
    public int getValue() {
        return getButtonAction();
    }

    public void setValue(int value) {
        setButtonAction(value);
    }

    /** Snoozes or dismisses the tracker's ringing alarm, as set, as a watch does. */
    public void stop(Context context) {
        setStatus(0);
        sendSnoozeOrDismiss(context);
    }

    /** Opens the tracker app. */
    public static void open(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(PACKAGE);
        if (intent != null)
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

package alarm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Something that rings at its time (such as the end of a nap): its options, and the alert that
 * its action handler gives on the phone and the band, repeated as set while it should be handled.
 */
public abstract class AbstractAlarmReceiver {

    public static final int LED_COLOR_DEFAULT = 0x00ff00;

    protected int delay;
    protected boolean enabled;
    protected boolean repeatEnabled;
    protected int repeatCount;
    /** Seconds between the repeats. */
    protected int repeatInterval;
    protected boolean notifyOverride;
    protected boolean silentOverride;
    protected int ledColor = LED_COLOR_DEFAULT;
    protected int ledMode;
    protected int ledRepeat = 2;
    protected int ledOnTime = 500;
    protected int ledOffTime = 500;

    public abstract boolean shouldHandle(Context context);

    public abstract Integer getPriority();

    public abstract NotificationBuilderHandler getActionHandler();

    public abstract boolean onHandleIntent(Context context);

    public int getLedColor() {
        return ledColor;
    }

    /** Gives the alert after the delay (seconds), then its repeats while it should be handled. */
    protected void onHandleIntentSuper(final Context context) {
        final NotificationBuilderHandler handler = getActionHandler();
        Handler main = new Handler(Looper.getMainLooper());
        for (int i = 0; i <= handler.getRepeatCount(); i++) {
            main.postDelayed(() -> {
                if (shouldHandle(context))
                    handler.alert(context);
            }, (delay + (long) i * handler.getRepeatInterval()) * 1000L);
        }
    }
}

package cz.fendezo.mibandtools.notification;

import android.content.Context;

import filter.BaseFilter;
import filter.NotificationSettings;

/**
 * A band notification of one of the app's own sources (such as the sleep tracker's alarm): how
 * the band vibrates, lights and repeats for it. Subclasses set the values and turn them into the
 * band's notification (getNotificationSettings).
 */
public abstract class AbstractNotification {

    public static final int VIBRATION_MODE_DEFAULT = BaseFilter.MODE_ICON;

    protected boolean vibration;
    protected int vibrationMode;
    protected boolean vibrationInitial;
    protected int vibrationInitialDelay;
    protected boolean vibrationIconFirst;
    protected boolean vibrationIconLast;
    protected int vibrationIconSwapDelay;
    protected boolean vibrationNumber;
    protected int vibrationNumberSwapDelay;
    protected String vibrationPattern;
    protected int vibrationTextSplit;
    protected int vibrationCount;
    protected int vibrationLength;
    protected int vibrationDelay;
    protected int color;
    protected int colorCount;
    protected int colorLength;
    protected int colorDelay;
    protected boolean repeat;
    protected int repeatDelay;
    protected int repeatCount;
    protected boolean repeatColor;
    protected boolean repeatVibration;
    protected boolean disableInSilenceMode;
    protected boolean disableInNormalMode;
    protected boolean notifyAlways;
    protected boolean notifyAlwaysWeekend;
    protected boolean missedNotifications;

    public String getVibrationPattern() {
        return vibrationPattern;
    }

    public abstract NotificationSettings getNotificationSettings();

    public abstract boolean isSupported(Context context);

    public abstract String getDataKey();
}

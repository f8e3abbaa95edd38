/*
 * Tracks the band's battery level and posts an ongoing low-battery notification when the level
 * drops below a threshold. checkBattery and checkState ask for a fresh reading by broadcasting a
 * "read" intent. The reply is handled in onBatteryLevel, which updates the widget, reacts to
 * charging starting or stopping, and stores level, charging flag and time in static fields shared
 * by every instance. computeDelay picks the next check time from how far the level sits above the
 * threshold. The persisted lastCharged value gates repeat notifications until the band reports a
 * newer charge or resetNextCheck clears it.
 */
package notifier;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.widgetapp.MiBandToolsWidget;

import android.support.v4.content.LocalBroadcastManager;

import util.ColorUtil;
import util.NotificationHelper;
import util.TextUtil;

import settings.AppSettings;

public class LowBatteryNotifier extends BaseNotifier {

    /**
     * One fixed id, so cancelling on charge removes the same notification that notify posted.
     */
    static final int NOTIFICATION_ID = 1208887236;

    /**
     * Time of the last handled reading; zero after resetState, which makes checkBattery's interval
     * test pass at once.
     */
    private static transient long lastNotifyTime;

    /**
     * Absolute time of the next allowed check; zero means checkState requests a reading right
     * away.
     */
    private transient long nextCheckTime;

    /**
     * Charging flag from the previous reading, compared with the new one to detect a charging
     * transition.
     */
    private static transient boolean charging;

    @Setting("enabled")
    protected boolean enabled = false;

    @Setting("threshold")
    protected int threshold = 10;

    /**
     * Band last-charge value seen at the last notification; -1 means none is recorded.
     */
    @Setting("lastCharged")
    protected long lastCharged = -1;

    public LowBatteryNotifier() {
        color = 0xFFFF0000; // red
    }

    private Notification buildNotification(Context context, int level) {
        return NotificationHelper.createBuilder(context, "battery")
                .setTicker(context.getText(R.string.low_battery_notification_ticker))
                .setSmallIcon(R.drawable.ic_battery_20_white_24dp)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setOnlyAlertOnce(false)
                .setContentTitle(context.getText(R.string.low_battery_notification_content_title))
                .setContentText(context.getString(R.string.low_battery_notification_content_text, level + "%"))
                .setColor(Build.VERSION.SDK_INT >= 21 ? ColorUtil.isDark(color) ? color : ColorUtil.darken(color) : 0)
                // maximum priority
                .setPriority(2)
                .setCategory("recommendation")
                .build();
    }

    /**
     * Clears the schedule and lastCharged on the stored settings instance, then requests a reading
     * if enabled.
     */
    public static void refresh(Context context) {
        final LowBatteryNotifier notifier = AppSettings.getInstance().getLowBatteryNotifier();
        notifier.resetNextCheck();
        notifier.checkState(context);
    }

    public static int getLastLevel() {
        return lastLevel;
    }

    /**
     * For example, 10 minutes after the last reading a request is sent only on the charger (5
     * minutes), not on battery (30 minutes).
     */
    public static void checkBattery(Context context) {
        // request battery info at most every 30 minutes on battery and every 5 minutes on charger

        if (System.currentTimeMillis() > lastNotifyTime + 8 * 60 * 60 * 1000) {

            // if it was more than 8 hours we will reset lastLevel to force fetch of new battery info
            resetState();
        }
        if (System.currentTimeMillis() - lastNotifyTime >= (charging ? 5 : 30) * 60 * 1000) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("read").putExtra("battery_info", true));
        }
    }

    public static boolean isCharging() {
        return charging;
    }

    public static void resetState() {
        lastLevel = -1;
        charging = false;
        lastNotifyTime = 0;
    }

    /**
     * Returns an absolute time, not a delay. With threshold 10: null gives 5 minutes, level 40
     * gives 8 hours, level 14 gives 2 hours, and level 5 or 70 (outside 10 to 60) gives 24 hours.
     */
    private long computeDelay(Integer level) {

        final long delay;

        if (level == null) {
            delay = 5 * 60 * 1000;
        } else if (level >= threshold && level <= (threshold + 50)) {
            if (level > threshold + 25) {
                delay = 12 * 60 * 60 * 1000;
            } else if (level > threshold + 10) {
                delay = 8 * 60 * 60 * 1000;
            } else if (level > threshold + 5) {
                delay = 3 * 60 * 60 * 1000;
            } else if (level > threshold + 2) {
                delay = 2 * 60 * 60 * 1000;
            } else {
                delay = 60 * 60 * 1000;
            }
        } else {
            delay = 24 * 60 * 60 * 1000;
        }

        return System.currentTimeMillis() + delay;
    }

    public void onBatteryLevel(Context context, String strLevel, String strLastCharge, boolean isCharging) {

        // Non-numeric levels are dropped without touching any state.
        if (!TextUtil.isNumeric(strLevel)) {
            return;
        }

        final int level = Integer.valueOf(strLevel);
        final long lastCharged = TextUtil.isEmpty(strLastCharge) ? -1L : Long.valueOf(strLastCharge);

        nextCheckTime = computeDelay(level);

        String strLevelToUpdate = strLevel;
        int levelToUpdate = level;
        if (charging && !isCharging && level == 99) {
            // If charging stopped at 99%, the widget shows 100%
            levelToUpdate = 100;
            strLevelToUpdate = "100";
        }
        MiBandToolsWidget.updateWidget(context,
                null, null, null,
                strLevelToUpdate, null);

        // Charging started: the low-battery notification is cancelled and the charge monitor and
        // band state are told.
        if (isCharging && !charging) {
            NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
            AppSettings.getInstance().getChargeMonitor().onChargingChanged(context, true);
            AppSettings.getInstance().getBandState().setCharging(true);
        } else if (!isCharging && charging) {
            AppSettings.getInstance().getChargeMonitor().onChargingChanged(context, false);
            ChargingNotifier.refresh(context);

            if (AppSettings.getInstance().isFontUploadEnabled() && !AppSettings.getInstance().isFontUploaded()) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("write").putExtra("font", true));
            }
            AppSettings.getInstance().getBandState().setCharging(false);
        }

        // Stored only after the transition checks above, which need the old values.
        lastLevel = levelToUpdate;
        charging = isCharging;
        lastNotifyTime = System.currentTimeMillis();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("miband_battery"));

        // Only an enabled, discharging band below the threshold can notify.
        if (!isEnabledFlag() || isCharging || levelToUpdate >= threshold) {
            return;
        }

        // For example, stored 1000 and reported 2000 means a newer charge, so it saves and
        // notifies; reporting 2000 again does nothing.
        if (this.lastCharged == -1 || this.lastCharged < lastCharged) {
            this.lastCharged = lastCharged;
            AppSettings.getInstance().save();

            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, buildNotification(context, levelToUpdate));
        }
    }

    public long getLastCharged() {
        return lastCharged;
    }

    public void setLastCharged(long lastCharged) {
        this.lastCharged = lastCharged;
    }

    @Override
    public boolean isNotificationEnabled(Context context) {
        return false;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Uses the settings instance's enabled flag but this object's nextCheckTime. The 5-minute
     * stamp holds off repeat requests until a reading sets a later time.
     */
    public void checkState(Context context) {

        final LowBatteryNotifier notifier = AppSettings.getInstance().getLowBatteryNotifier();

        if (notifier.isEnabledFlag() && (nextCheckTime == 0 || System.currentTimeMillis() >= nextCheckTime)) {

            nextCheckTime = notifier.computeDelay(null);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("read").putExtra("battery_info", true));
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void resetNextCheck() {
        nextCheckTime = 0;
        this.lastCharged = -1;
        // Saved because lastCharged is a persisted setting.
        AppSettings.getInstance().save();
    }

    @Override
    public NotificationObject getNotificationObject() {
        return null;
    }

    /**
     * -1 means no level is known yet.
     */
    private static transient int lastLevel = -1;

    public int getThreshold() {
        return threshold;
    }

    public boolean isEnabledFlag() {
        return enabled;
    }
}

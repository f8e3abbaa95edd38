package cz.fendezo.mibandtools.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import cz.fendezo.mibandtools.MiBandToolsApplication;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.integration.SleepAsAndroidReceiver;
import cz.fendezo.mibandtools.integration.SleepAsAndroidService;
import filter.NotificationSettings;
import settings.AppSettings;
import util.TimeUtils;
import utils.AppUtils;
import utils.IntentUtils;

public class SleepAsAndroidNotification extends AbstractNotification {

    /**
     * A fixed ID lets dismiss cancel the notification that showPauseNotification posted, and a
     * second show replaces the first instead of stacking.
     */
    private static final int NOTIFICATION_ID = "SleepAsAndroidNotification".hashCode();

    protected boolean doNotDisturb = true;
    protected boolean visible = true;
    protected int buttonAction = 1;

    /**
     * Assigns the inherited notification fields; getNotificationSettings later reads these values.
     */
    public SleepAsAndroidNotification() {
        doNotDisturb = true;
        visible = true;
        vibration = true;
        vibrationMode = AbstractNotification.VIBRATION_MODE_DEFAULT;
        vibrationTextSplit = 5;
        vibrationCount = 2;
        vibrationLength = 500;
        vibrationDelay = 200;
        color = 0;
        colorCount = 2;
        colorLength = 2000;
        colorDelay = 500;
        repeat = true;
        repeatDelay = 1;
        repeatCount = 30;
        repeatColor = true;
        repeatVibration = true;
        disableInSilenceMode = false;
        disableInNormalMode = false;
        notifyAlways = true;
        notifyAlwaysWeekend = true;
        missedNotifications = true;
    }

    /**
     * The choice comes from the global AppSettings, not from this instance's buttonAction.
     */
    public static void sendSnoozeOrDismiss(Context context) {
        if (AppSettings.getInstance().getSleepAsAndroid().isSnoozeEnabled()) {
            context.sendBroadcast(SleepAsAndroidReceiver.createIntent("com.urbandroid.sleep.watch.SNOOZE_FROM_WATCH"));
        } else {
            context.sendBroadcast(SleepAsAndroidReceiver.createIntent("com.urbandroid.sleep.watch.DISMISS_FROM_WATCH"));
        }
    }

    /**
     * The same ms value is shown as the formatted time and used as the base for the extend action.
     * Ongoing with auto-cancel off, the notification stays until dismiss cancels it. Tapping the
     * body resumes, just like the Resume action.
     */
    private Notification createPauseNotification(Context context, long ms) {
        return new NotificationCompat.Builder(context)
                .setTicker(context.getText(R.string.sleep_as_android_notification_pause_content_ticker))
                .setSmallIcon(R.drawable.ic_sleep_white_24dp)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(false)
                .setOngoing(true)
                .setContentTitle(context.getText(R.string.sleep_as_android_notification_pause_content_title))
                .setContentText(context.getString(R.string.sleep_as_android_notification_pause_content_text,
                        TimeUtils.formatTime(context, ms)))
                .setContentIntent(createResumeIntent(context))
                .setAutoCancel(false)
                .addAction(R.drawable.ic_replay_white_24dp, context.getText(R.string.sleep_as_android_notification_pause_extend), createExtendIntent(context, ms))
                .addAction(R.drawable.ic_play_arrow_white_24dp, context.getText(R.string.sleep_as_android_notification_pause_resume), createResumeIntent(context))
                .setPriority(Notification.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_ALARM)
                .build();
    }

    /**
     * Both the installed check and the global do-not-disturb setting must pass.
     */
    public static boolean isAvailable() {
        return AppSettings.getInstance().isSleepAsAndroidInstalledCheckPassed() && AppSettings.getInstance().getSleepAsAndroid().isDoNotDisturb();
    }

    public PendingIntent createResumeIntent(Context context) {
        // Resume and extend use different request codes, so one PendingIntent never overwrites the
        // other. FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
        return PendingIntent.getService(context, "SET_PAUSE_RESUME".hashCode(), new Intent(context, SleepAsAndroidService.class)
                .setAction("com.urbandroid.sleep.watch.SET_PAUSE")
                .putExtra("TIMESTAMP", 0)
                .putExtra("FROM_WATCH", true),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void setDoNotDisturb(boolean doNotDisturb) {
        this.doNotDisturb = doNotDisturb;
    }

    public boolean isSleepAsAndroidAvailable(Context context) {
        // A null context returns false before any settings or package lookup.
        return context != null && AppSettings.getInstance().isNotificationsSupported() && AppUtils.isAnyInstalled(context, "com.urbandroid.sleep") && AppSettings.getInstance().getSleepAsAndroid().isVisibleOnWatch();
    }

    public boolean isVisibleOnWatch() {
        return visible;
    }

    // Button action values above 100 mean snooze, otherwise dismiss
    public boolean isSnoozeEnabled() {
        // For example, 101 gives snooze, while 100 or the default of 1 gives dismiss.
        return this.buttonAction > 100;
    }

    public boolean isDoNotDisturb() {
        return doNotDisturb;
    }

    public void setButtonAction(int buttonAction) {
        this.buttonAction = buttonAction;
    }

    public int getButtonAction() {
        return this.buttonAction;
    }

    /**
     * Cancels the notification, re-enables notifications that showPauseNotification turned off,
     * then fires the same resume intent as the Resume button.
     */
    public void dismiss(Context context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
        AppSettings.getInstance().setNotificationsEnabled(true);
        IntentUtils.sendIntent(context, createResumeIntent(context));
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public PendingIntent createExtendIntent(Context context, long timestamp) {
        // For example, a timestamp of 60000 produces 360000. Each rebuild of the pause
        // notification updates this extra to the latest value.
        return PendingIntent.getService(context, "SET_PAUSE_EXTEND".hashCode(),
                new Intent(context, SleepAsAndroidService.class)
                        .setAction("com.urbandroid.sleep.watch.SET_PAUSE")
                        // extends the pause by 5 minutes
                        .putExtra("TIMESTAMP", 300000L + timestamp)
                        .putExtra("FROM_WATCH", true),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public NotificationSettings getNotificationSettings() {
        // The second vibration argument is true only when colorCount is negative, which the
        // default of 2 is not. The color call's last flag is the inverse of repeat.
        return new NotificationSettings()
                .setKey("sleepAsAndroid://**")
                .setEnabled(true)
                .setVibration(vibration, colorCount < 0, vibrationMode, vibrationInitial, vibrationInitialDelay, vibrationIconFirst, vibrationIconLast, vibrationIconSwapDelay, vibrationNumber, vibrationNumberSwapDelay, getVibrationPattern(), vibrationTextSplit, vibrationCount, vibrationLength, vibrationDelay)
                .setColor(color, colorCount, colorLength, colorDelay, !repeat)
                .setRepeat(repeat, repeatDelay, repeatCount, repeatColor, repeatVibration)
                .setMissedNotifications(missedNotifications);
    }

    @Override
    public boolean isSupported(Context context) {
        return true;
    }

    @Override
    public String getDataKey() {
        // Falls back to "$heartrate" when no application instance exists, so AppSettings is not
        // read in that case.
        return MiBandToolsApplication.getInstance() == null ? "$heartrate" : AppSettings.getInstance().getHeartRateSensorName();
    }

    public void showPauseNotification(Context context, long timestamp) {
        // Notifications stay disabled until dismiss runs.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, createPauseNotification(context, timestamp));
        AppSettings.getInstance().setNotificationsEnabled(false);
    }
}

package cz.fendezo.mibandtools.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;

import alarm.NapReceiver;
import features.HeartRateMonitorFeature;
import googlefit.GoogleFitHelper;
import manager.FeatureManager;
import model.Alarm;
import settings.AppSettings;
import util.AlarmScheduler;
import util.NotificationHelper;

/**
 * Receives the app's timed intents. Each is told apart by its action and, where one thing of
 * many is meant (an alarm), by its key.
 */
public class MiBandAbstractIntentReceiver extends BroadcastReceiver {

    public static Intent createIntent(Context context, String action, String key) {
        Intent intent = new Intent(context, MiBandAbstractIntentReceiver.class).setAction(action);
        if (key != null)
            intent.setData(Uri.fromParts("key", key, null)).putExtra("key", key);
        return intent;
    }

    public static PendingIntent getPendingIntent(Context context, String action, String key, int flags) {
        return PendingIntent.getBroadcast(context, 0, createIntent(context, action, key), flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent createPendingIntent(Context context, String action, String key) {
        return getPendingIntent(context, action, key, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** The intent is waiting to be sent: made and not cancelled since. */
    public static boolean isPendingIntentScheduled(Context context, String action, String key) {
        return getPendingIntent(context, action, key, PendingIntent.FLAG_NO_CREATE) != null;
    }

    public static boolean isRunning(Context context, String action, String key) {
        return isPendingIntentScheduled(context, action, key);
    }

    public static PendingIntent getPendingIntent(Context context, String action, String key) {
        return createPendingIntent(context, action, key);
    }

    public static boolean hasPendingIntent(Context context, String action, String key) {
        return isPendingIntentScheduled(context, action, key);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("alarm".equals(intent.getAction()))
            ringAlarm(context, AppSettings.getInstance().getAlarm(intent.getStringExtra("key")));
        else if ("alarmStop".equals(intent.getAction()) && AppSettings.getInstance().getAlarm(intent.getStringExtra("key")) != null)
            AppSettings.getInstance().getAlarm(intent.getStringExtra("key")).stop(context);
        // The nap: its end (and the snooze's), its notification's buttons, the stops of its alert.
        if ("napDone".equals(intent.getAction()) || "napSnooze".equals(intent.getAction()))
            new NapReceiver().onHandleIntent(context);
        else if ("napRestart".equals(intent.getAction()))
            NapReceiver.scheduleNap(context, Integer.parseInt(intent.getStringExtra("key")));
        else if ("napCancel".equals(intent.getAction()) || "napStop".equals(intent.getAction()))
            NapReceiver.cancelNap(context);
        else if ("napStopByShaking".equals(intent.getAction()))
            NapReceiver.notifyNap(context);
        // The heart-rate monitor's next measurement, or its resumption after charging.
        if ("heartRateResume".equals(intent.getAction()))
            FeatureManager.getInstance().getHeartRateMonitorFeature().setCharging(context, false);
        if ("heartRateProcess".equals(intent.getAction()) || "heartRateResume".equals(intent.getAction()))
            HeartRateMonitorFeature.startFeature(context, "heartRateProcess".equals(intent.getAction()));
        // The hourly Google Fit sync: the next one is scheduled, and this one runs (connecting first).
        if ("googleFitProcess".equals(intent.getAction())) {
            GoogleFitHelper.getInstance(context).rescheduleSync();
            GoogleFitHelper.getInstance(context).syncNow();
        }
    }

    /**
     * Shows the ringing alarm on the phone, then schedules its next time or turns it off, and
     * hands the alarms to the band again, so its slots hold their next times.
     */
    private static void ringAlarm(Context context, Alarm alarm) {
        if (alarm == null || !alarm.isEnabled())
            return;
        NotificationManagerCompat.from(context).notify(alarm.getId().hashCode(), NotificationHelper.createBuilder(context, "alarm")
                .setSmallIcon(R.drawable.ic_alarm_black_36dp)
                .setContentTitle(alarm.getLabel(context))
                .setContentText(alarm.getRepeatText(context))
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setDeleteIntent(createPendingIntent(context, "alarmStop", alarm.getKey()))
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MiBandToolsActivity.class), PendingIntent.FLAG_IMMUTABLE))
                .build());
        alarm.setState(1);
        if (!alarm.isRepeating())
            alarm.setEnabled(false);
        AppSettings.getInstance().save();
        AlarmScheduler.schedule(context, alarm);
        Alarm.refreshAll(context);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("alarmsChanged"));
    }
}

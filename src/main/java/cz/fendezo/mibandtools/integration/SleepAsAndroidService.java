package cz.fendezo.mibandtools.integration;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import cz.fendezo.mibandtools.WatchCapabilities;
import cz.fendezo.mibandtools.service.MiBandManagerService;
import feature.ActionManager;
import integration.SleepAsAndroid;
import settings.AppSettings;

/**
 * The band as the sleep tracker's watch. SleepAsAndroidReceiver hands it the tracker's watch
 * commands (and the pause notification its Extend and Resume): while it tracks, the band sends its
 * movement and heart rate; the movement goes back to the tracker in batches (DATA_UPDATE with
 * MAX_DATA), the heart rate as HR_DATA_UPDATE (features.HeartRateMonitorFeature). The tracker's
 * alarm vibrates the band until it stops, or the band's button snoozes or dismisses it.
 */
public class SleepAsAndroidService extends Service {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static boolean tracking;
    private static boolean suspended;
    private static long pausedUntil;
    private static int batchSize = 12;
    private static final List<Float> batch = new ArrayList<>();

    /** Tracking, neither suspended nor paused: the band's data goes to the tracker. */
    public static boolean isTracking() {
        return tracking && !suspended && System.currentTimeMillis() >= pausedUntil;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null)
            handle(this, intent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static void handle(Context context, Intent intent) {
        SleepAsAndroid sleep = AppSettings.getInstance().getSleepAsAndroid();
        switch (intent.getAction()) {
            case "com.urbandroid.sleep.watch.CHECK_CONNECTED":
                if (WatchCapabilities.getInstance().isConnected())
                    context.sendBroadcast(SleepAsAndroidReceiver.createIntent("com.urbandroid.sleep.watch.CONFIRM_CONNECTED"));
                break;
            case "com.urbandroid.sleep.watch.START_TRACKING":
            case "com.urbandroid.sleep.watch.STOP_TRACKING":
                tracking = intent.getAction().endsWith("START_TRACKING");
                suspended = false;
                pausedUntil = 0;
                batch.clear();
                MiBandManagerService.sendCommand(new Intent("register").putExtra("sensor", tracking).putExtra("heart_rate", true));
                MiBandManagerService.sendCommand(new Intent("read").putExtra("heart_rate", true).putExtra("continuous", true).putExtra("close", !tracking));
                break;
            case "com.urbandroid.sleep.watch.SET_BATCH_SIZE":
                batchSize = Math.max(1, (int) number(intent, "SIZE"));
                break;
            case "com.urbandroid.sleep.watch.SET_SUSPENDED":
                suspended = intent.getBooleanExtra("SUSPENDED", false);
                break;
            case "com.urbandroid.sleep.watch.SET_PAUSE":
                // A time in the future pauses the tracking until then, 0 resumes it; the pause
                // notification shows meanwhile. From that notification it goes to the tracker too.
                pausedUntil = number(intent, "TIMESTAMP");
                if (intent.getBooleanExtra("FROM_WATCH", false))
                    context.sendBroadcast(SleepAsAndroidReceiver.createIntent(pausedUntil > 0
                            ? "com.urbandroid.sleep.watch.PAUSE_FROM_WATCH" : "com.urbandroid.sleep.watch.RESUME_FROM_WATCH"));
                if (pausedUntil > 0) {
                    sleep.showPauseNotification(context, pausedUntil);
                } else {
                    android.support.v4.app.NotificationManagerCompat.from(context).cancel("SleepAsAndroidNotification".hashCode());
                    AppSettings.getInstance().setNotificationsEnabled(true);
                }
                break;
            case "com.urbandroid.sleep.watch.START_ALARM":
                sleep.setStatus(1);
                HANDLER.postDelayed(() -> ring(0), number(intent, "DELAY"));
                break;
            case "com.urbandroid.sleep.watch.STOP_ALARM":
                sleep.setStatus(0);
                ActionManager.update(context, "sleepAsAndroid://**", false, false);
                break;
            case "com.urbandroid.sleep.watch.SHOW_NOTIFICATION":
                if (sleep.isVisibleOnWatch())
                    sleep.getNotificationSettings().withText(intent.getStringExtra("TITLE") + "\n" + intent.getStringExtra("TEXT")).send();
                break;
            case "com.urbandroid.sleep.watch.HINT":
                for (int i = 0; i < Math.max(1, number(intent, "REPEAT")); i++)
                    sleep.getNotificationSettings().send();
                break;
        }
    }

    /** The alarm's band notification, again each repeat delay while the alarm rings. */
    private static void ring(int repeat) {
        filter.NotificationSettings settings = AppSettings.getInstance().getSleepAsAndroid().getNotificationSettings();
        if (AppSettings.getInstance().getSleepAsAndroid().getStatus() == 0)
            return;
        settings.send();
        if (repeat < settings.getRepeatCount())
            HANDLER.postDelayed(() -> ring(repeat + 1), settings.getRepeatDelay() * 60000L);
    }

    /** A movement value from the band: a full batch goes to the tracker. */
    public static void onMovement(Context context, float movement) {
        if (!isTracking() || context == null)
            return;
        batch.add(movement);
        if (batch.size() < batchSize)
            return;
        float[] values = new float[batch.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = batch.get(i);
        batch.clear();
        context.sendBroadcast(SleepAsAndroidReceiver.createIntent("com.urbandroid.sleep.watch.DATA_UPDATE").putExtra("MAX_DATA", values));
    }

    /** A number extra, whichever number type the tracker sent it as. */
    private static long number(Intent intent, String key) {
        Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }
}

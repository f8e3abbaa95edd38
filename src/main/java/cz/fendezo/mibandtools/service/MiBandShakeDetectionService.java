/*
 * Watches the accelerometer for a limited time and fires the PendingIntent it was started with on
 * the first shake, then stops itself. Each start replaces the intent, registers the listener again
 * and restarts the timeout, and destruction removes both the listener and the timeout.
 */
package cz.fendezo.mibandtools.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Listens to the phone's accelerometer for a while: a shake sends the intent it was given (such
 * as the stop of a nap's alert) and ends the listening.
 */
public class MiBandShakeDetectionService extends Service implements SensorEventListener {

    /** Acceleration (m/s², gravity included) that counts as a shake. */
    private static final float SHAKE = 2.5f * SensorManager.GRAVITY_EARTH;

    /**
     * Runs the timeout that stops the service when no shake comes in time.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PendingIntent onShake;

    /**
     * Builds the start intent: the PendingIntent to fire on a shake, and how many seconds to
     * listen.
     */
    public static Intent createIntent(Context context, PendingIntent onShake, int seconds) {
        return new Intent(context, MiBandShakeDetectionService.class).putExtra("intent", onShake).putExtra("seconds", seconds);
    }

    public static void startNap(Context context, Intent intent) {
        context.startService(intent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, MiBandShakeDetectionService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
        onShake = intent == null ? null : intent.getParcelableExtra("intent");
        // Without an intent to fire or an accelerometer there is nothing to wait for, so the
        // service ends at once.
        if (onShake == null || sensors == null || sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Unregisters first so that a repeated start does not add the listener twice.
        sensors.unregisterListener(this);
        sensors.registerListener(this, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        // Drops the timeout of an earlier start, so only the latest seconds count.
        handler.removeCallbacksAndMessages(null);
        // The multiplication is done in long milliseconds; with no extra the service listens for
        // 60 seconds, which is 60000 ms.
        handler.postDelayed(this::stopSelf, intent.getIntExtra("seconds", 60) * 1000L);
        return START_NOT_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // The magnitude includes gravity, so a phone at rest reads about 9.81 m/s² against a
        // threshold of about 24.5 m/s².
        if (onShake != null && Math.sqrt(x * x + y * y + z * z) > SHAKE) {
            try {
                onShake.send();
            } catch (PendingIntent.CanceledException e) {
                // stopped meanwhile
            }
            // Cleared so that events arriving before the service stops cannot fire the intent
            // again.
            onShake = null;
            stopSelf();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensors != null)
            sensors.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

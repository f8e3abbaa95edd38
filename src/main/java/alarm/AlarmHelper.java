package alarm;

import android.app.PendingIntent;
import android.content.Context;

import util.AlarmScheduler;

/** Sets and cancels the exact alarms of the app's timed intents. */
public class AlarmHelper {

    public static void schedule(Context context, long triggerAtTime, PendingIntent pendingIntent) {
        AlarmScheduler.setExactAlarm(context, triggerAtTime, pendingIntent);
    }

    public static void cancel(Context context, PendingIntent pendingIntent) {
        AlarmScheduler.cancelAlarm(context, pendingIntent);
    }
}

package util;

import android.app.PendingIntent;
import android.content.Context;

/** The alarm helpers under the name their callers use; the body is AlarmScheduler. */
public class AlarmHelper extends AlarmScheduler {

    public static void setAlarm(Context context, long triggerAtTime, PendingIntent showIntent, PendingIntent operation) {
        setAlarmClock(context, triggerAtTime, showIntent, operation);
    }
}

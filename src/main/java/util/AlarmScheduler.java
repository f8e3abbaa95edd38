/*
 * Wraps AlarmManager calls in null checks and Android version branches, so callers hand over a
 * wall-clock time and a PendingIntent and get the most exact timing the device offers. schedule
 * builds the receiver's PendingIntent from an Alarm's id, then either passes it to setAlarmClock,
 * which falls back to setExactAlarm before Lollipop, or cancels it. Every alarm uses RTC_WAKEUP,
 * so firing wakes the device.
 */
package util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.receiver.MiBandAbstractIntentReceiver;

import model.Alarm;

public class AlarmScheduler {

	public static void setRepeatingAlarm(final Context context, final long intervalMs, final PendingIntent pendingIntent) {
		if (context != null && pendingIntent != null) {
			final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// The first firing is one interval after the call, not immediately: with intervalMs
			// 60000 it fires a minute from now, then every minute after that.
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMs, intervalMs, pendingIntent);
		}
	}

	public static void setExactAlarm(final Context context, final long triggerAtTime, final PendingIntent pendingIntent) {
		if (context != null && pendingIntent != null) {
			final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// On M and later, setExactAndAllowWhileIdle keeps Doze from postponing the alarm. From
			// KitKat, plain set is inexact, so setExact is used there. Before KitKat, set is
			// already exact.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				am.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
			} else {
				am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
			}
		}
	}

	public static void setAlarmClock(final Context context, final long triggerAtTime, final PendingIntent showIntent, final PendingIntent operation) {
		if (context != null && operation != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerAtTime, showIntent), operation);
			} else {
				// Before Lollipop there is no alarm-clock API, so showIntent is dropped and only
				// the operation is scheduled as an exact alarm.
				setExactAlarm(context, triggerAtTime, operation);
			}
		}
	}

	public static void cancelAlarm(final Context context, final PendingIntent pendingIntent) {
		if (context != null && pendingIntent != null) {
			final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pendingIntent);
			// Cancels the PendingIntent token itself as well as the alarm scheduled with it.
			pendingIntent.cancel();
		}
	}

	/**
	 * Sets the alarm clock for the alarm's next time while it is enabled, and cancels it
	 * otherwise.
	 */
	public static void schedule(final Context context, final Alarm alarm) {
		// Both branches use this same operation built from the alarm id, so the cancel branch
		// targets what the enabled branch scheduled.
		final PendingIntent operation = MiBandAbstractIntentReceiver.createPendingIntent(context, "alarm", alarm.getId());
		if (alarm.isEnabled()) {
			// The next time is computed from now. The show intent opens MiBandToolsActivity when
			// the system's alarm-clock info is tapped.
			setAlarmClock(context, alarm.getNextTime(System.currentTimeMillis()),
					PendingIntent.getActivity(context, 0, new android.content.Intent(context, MiBandToolsActivity.class), PendingIntent.FLAG_IMMUTABLE),
					operation);
		} else {
			cancelAlarm(context, operation);
		}
	}
}

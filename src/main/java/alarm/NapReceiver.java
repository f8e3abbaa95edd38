/*
 * Runs a timed nap and its wake-up alert. scheduleNap posts an ongoing notification, sets the
 * nap-active flag in AlarmSettings and arms an alarm with the napDone intent after the chosen
 * minutes. onHandleIntent, run when the receiver fires, shows the ringing notification, sets nap
 * status 2 so shouldHandle accepts the alert's repeats, and may start shake detection;
 * getActionHandler describes the phone and band alert for the current NapMode. cancelNap and
 * onNapDone tear the nap down, and onNapDone can arm a snooze alarm. The active flag must stay in
 * step with the pending napDone intent, which handleNapDone checks.
 */
package alarm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.MiBandToolsApplication;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.receiver.MiBandAbstractIntentReceiver;
import cz.fendezo.mibandtools.service.MiBandShakeDetectionService;

import nap.NapMode;
import settings.AlarmSettings;
import settings.AppSettings;
import util.AlarmHelper;
import util.NapUtils;
import util.NotificationHelper;

/**
 * The fields set here are the alert defaults that getActionHandler reads; onHandleIntent later
 * replaces repeatInterval with the value from AlarmSettings.
 */
public class NapReceiver extends AbstractAlarmReceiver {
	/**
	 * The running, ringing, snooze and dismissed notifications all post under this one ID, so each
	 * post replaces whichever is shown; it is also the request code of napActivityIntent.
	 */
	private static final int NOTIFICATION_ID = 2088532616;

	public NapReceiver() {
		this.delay = 0;
		this.enabled = true;
		this.repeatEnabled = true;
		this.repeatCount = 1;
		this.repeatInterval = 30;
		this.notifyOverride = true;
		this.silentOverride = false;
	}

	/** The alert repeats only while the nap rings, not after the button or a shake stopped it. */
	@Override
	public boolean shouldHandle(Context context) {
		return AppSettings.getInstance().getNapStatus() == 2;
	}

	/**
	 * Ongoing and not auto-cancelled, with a chronometer showing elapsed time. The singular text
	 * is chosen when napMinutes is 1 or less, e.g. 1 gives the singular string and 20 the plural
	 * one filled with 20; the restart action carries napMinutes back.
	 */
	private static Notification buildNapNotification(Context context, int napMinutes) {
		return NotificationHelper.create(context, "alarm")
				.setTicker(context.getText(R.string.nap_notification_ticker))
				.setSmallIcon(R.drawable.ic_restore_white_24dp)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(false)
				.setOngoing(true)
				.setContentTitle(context.getText(R.string.nap_notification_content_title))
				.setContentText(context.getString(napMinutes > 1 ? R.string.nap_notification_content_text : R.string.nap_notification_content_text_singular, napMinutes))
				.setContentIntent(NapReceiver.napActivityIntent(context))
				.setUsesChronometer(true)
				.addAction(R.drawable.ic_replay_white_24dp, context.getText(R.string.nap_notification_restart), NapReceiver.napRestartIntent(context, napMinutes))
				.addAction(R.drawable.ic_stop_white_24dp, context.getText(R.string.nap_notification_cancel), napCancelIntent(context))
				.setPriority(2)
				.setCategory("alarm")
				.build();
	}

	/**
	 * cancelNap first clears the flag, both alarms and shake detection, then the shake-dismissed
	 * notification takes the shared ID.
	 */
	public static void notifyNap(Context context) {
		cancelNap(context);
		NotificationManagerCompat.from(context).notify(NapReceiver.NOTIFICATION_ID, NapReceiver.buildNapDoneShakeNotification(context));
	}

	/**
	 * A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
	 * powerNap extra.
	 */
	public static PendingIntent napActivityIntent(Context context) {
		return PendingIntent.getActivity(context, NapReceiver.NOTIFICATION_ID, new Intent(context, MiBandToolsActivity.class).putExtra("powerNap", true), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static PendingIntent napStopIntent(Context context) {
		return MiBandAbstractIntentReceiver.createPendingIntent(context, "napStop", null);
	}

	/**
	 * Snooze-state notification: tapping it and swiping it away both send napStop.
	 */
	private static Notification buildNapDoneNotification(Context context) {
		return NotificationHelper.create(context, "alarm")
				.setTicker(context.getText(R.string.nap_done_notification_ticker))
				.setSmallIcon(R.drawable.ic_snooze_white_24dp)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setOngoing(false)
				.setContentTitle(context.getText(R.string.nap_done_notification_content_title))
				.setContentText(context.getText(R.string.nap_done_snooze_notification_content_text))
				.setContentIntent(napStopIntent(context))
				.setPriority(2)
				.setCategory("alarm")
				.setDeleteIntent(NapReceiver.napStopIntent(context))
				.build();
	}

	/**
	 * Its content intent wraps an empty Intent with no target, and auto-cancel removes the
	 * notification on tap.
	 */
	private static Notification buildNapDoneButtonNotification(Context context) {
		return NotificationHelper.create(context, "alarm_dismissed")
				.setSmallIcon(R.drawable.ic_radiobox_marked_white_24dp)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setOngoing(false)
				.setContentTitle(context.getText(R.string.nap_done_button_notification_content_title))
				.setContentText(context.getText(R.string.nap_done_button_notification_content_text))
				.setContentIntent(PendingIntent.getActivity(context.getApplicationContext(), 0, new Intent(), 0))
				.setPriority(1)
				.setCategory("alarm")
				.build();
	}

	/** Restart repeats the nap's own length, which its key carries. */
	public static PendingIntent napRestartIntent(Context context, int napMinutes) {
		return MiBandAbstractIntentReceiver.createPendingIntent(context, "napRestart", String.valueOf(napMinutes));
	}

	/**
	 * Returns true only while the flag is set and a napDone PendingIntent still exists. If the
	 * flag is set but that intent is gone, the stale flag is cleared; in that case, and when the
	 * flag was never set, the result is false.
	 */
	public static boolean handleNapDone(Context context) {
		if (AlarmSettings.getInstance().isNapActive()) {
			if (MiBandAbstractIntentReceiver.hasPendingIntent(context, "napDone", null)) {
				return true;
			} else {
				AlarmSettings.getInstance().setNapActive(false);
			}
		}

		return false;
	}

	/**
	 * Posts the running notification and sets the active flag that handleNapDone checks against
	 * the napDone intent used for this alarm.
	 */
	public static void scheduleNap(Context context, int napMinutes) {
		NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, buildNapNotification(context, napMinutes));
		AlarmSettings.getInstance().setNapActive(true);

		// Minutes become milliseconds, e.g. 20 -> 1,200,000 ms.
		AlarmHelper.setAlarm(context, System.currentTimeMillis() + napMinutes * 60 * 1000, null, napDoneIntent(context));
	}

	/**
	 * Undoes both scheduleNap and the snooze branch of onNapDone: notification, active flag, done
	 * and snooze alarms, and shake detection. notifyNap and onNapDone call it first, then post
	 * their own notification.
	 */
	public static void cancelNap(Context context) {
		NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
		AlarmSettings.getInstance().setNapActive(false);

		AlarmHelper.cancelAlarm(context, napDoneIntent(context));
		AlarmHelper.cancelAlarm(context, napSnoozeIntent(context));
		MiBandShakeDetectionService.stop(context);
	}

	public static PendingIntent napCancelIntent(Context context) {
		return MiBandAbstractIntentReceiver.createPendingIntent(context, "napCancel", null);
	}

	public static PendingIntent napStopByShakingIntent(Context context) {
		return MiBandAbstractIntentReceiver.createPendingIntent(context, "napStopByShaking", null);
	}

	public static PendingIntent napSnoozeIntent(Context context) {
		return MiBandAbstractIntentReceiver.createPendingIntent(context, "napSnooze", null);
	}

	public static void onNapDone(Context context) {
		// cancelNap clears the active flag, so the snooze branch must set it again below.
		cancelNap(context);
		// This notification stays only when snooze is off; otherwise the snooze notification
		// replaces it at once under the same ID.
		NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, buildNapDoneButtonNotification(context));

		if (AlarmSettings.getInstance().isSnoozeEnabled()) {
			NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, buildNapDoneNotification(context));
			AlarmSettings.getInstance().setNapActive(true);

			// With snoozeDuration 5 the alarm is 300,000 ms away, and with shaking enabled the
			// detection window is (5 + 2) * 60 = 420 seconds.
			AlarmHelper.setAlarm(context, System.currentTimeMillis() + AlarmSettings.getInstance().snoozeDuration() * 60 * 1000, null, napSnoozeIntent(context));

			if (AlarmSettings.getInstance().isStopByShakingEnabled()) {
				// shake detection stays active for the snooze time plus two minutes (in seconds)
				MiBandShakeDetectionService.startNap(context, MiBandShakeDetectionService.createIntent(context, napStopByShakingIntent(context), (AlarmSettings.getInstance().snoozeDuration() + 2) * 60));
			}
		}
	}

	/**
	 * Ringing notification posted by onHandleIntent; like the snooze one it sends napStop on tap
	 * or dismissal, but it shows the ringing text and icon.
	 */
	private static Notification buildNapDoneNotification2(Context context) {
		return NotificationHelper.create(context, "alarm")
				.setTicker(context.getText(R.string.nap_done_notification_ticker))
				.setSmallIcon(R.drawable.ic_restore_white_24dp)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setOngoing(false)
				.setContentTitle(context.getText(R.string.nap_done_notification_content_title))
				.setContentText(context.getText(R.string.nap_done_notification_content_text))
				.setContentIntent(napStopIntent(context))
				.setPriority(2)
				.setCategory("alarm")
				.setDeleteIntent(napStopIntent(context))
				.build();
	}

	/**
	 * Posted by notifyNap after cancelNap; it auto-cancels on tap, with an empty content Intent.
	 */
	private static Notification buildNapDoneShakeNotification(Context context) {
		return NotificationHelper.create(context, "alarm_dismissed")
				.setSmallIcon(R.drawable.ic_done_white_24dp)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setOngoing(false)
				.setContentTitle(context.getText(R.string.nap_done_shake_notification_content_title))
				.setContentText(context.getText(R.string.nap_done_shake_notification_content_text))
				.setContentIntent(PendingIntent.getActivity(context.getApplicationContext(), 0, new Intent(), 0))
				.setPriority(1)
				.setCategory("alarm")
				.build();
	}

	/**
	 * Uses the napDone key that handleNapDone looks up with hasPendingIntent and that cancelNap
	 * passes to cancelAlarm.
	 */
	public static PendingIntent napDoneIntent(Context context) {
		return MiBandAbstractIntentReceiver.createPendingIntent(context, "napDone", null);
	}

	@Override
	public Integer getPriority() {
		return 0;
	}

	@Override
	public NotificationBuilderHandler getActionHandler() {
		// Phone vibration and light need NapMode 1 and enabled, while sound needs only mode 1. The
		// band LED needs mode 2 and not isMiBand2. Band vibration goes only to bands for which
		// isMiBand2, isMiBand3 and isAmazfit are all false, and the nap text only to those where
		// one is true, so a band gets at most one of the two.
		return new NotificationBuilderHandler()
				.setUriPattern("nap://**")

				.resetDefaults()
				.setVibrateEnabled(NapMode.current == 1 && this.enabled)
				.setSoundEnabled(NapMode.current == 1, 500)
				.setLightEnabled(NapMode.current == 1 && this.enabled)
				.setBandLed(NapMode.current == 2 && this.enabled && !AlarmSettings.getInstance().isMiBand2(), false, AbstractAlarmReceiver.LED_COLOR_DEFAULT, false, 1500, 2, 12, 1500, "999", 1500, this.getLedColor(), this.ledMode, this.ledRepeat, this.ledOnTime, this.ledOffTime)

				.setBandVibration(this.enabled && AlarmSettings.getInstance().isBandVibrationEnabled() && !AlarmSettings.getInstance().isMiBand2() && !AlarmSettings.getInstance().isMiBand3() && !AlarmSettings.getInstance().isAmazfit(), 2, 250, 250)

				.setBandText(this.enabled && (AlarmSettings.getInstance().isMiBand2() || AlarmSettings.getInstance().isMiBand3() || AlarmSettings.getInstance().isAmazfit()), MiBandToolsApplication.getInstance().getString(R.string.navigation_take_a_nap), 1)

				.setRepeat(this.repeatEnabled, this.repeatCount, this.repeatInterval)
				;
	}

	@Override
	public boolean onHandleIntent(Context context) {
		// Cancelling and then notifying swaps the running nap notification for the ringing one.
		NotificationManagerCompat.from(context).cancel(NapReceiver.NOTIFICATION_ID);
		NotificationManagerCompat.from(context).notify(NapReceiver.NOTIFICATION_ID, buildNapDoneNotification2(context));

		final AlarmSettings alarmSettings = AlarmSettings.getInstance();
		// The nap rings: the band's button stops it now.
		AppSettings.getInstance().setNapStatus(2);
		// With 1 repeat and an interval of 30, the window is 30 + 15 = 45 and min(45, 60) = 45
		// while nap is enabled. When nap is disabled it is 30 + 15 + 60 = 105 and min(105, 120) =
		// 105. The half interval is truncated, so an interval of 25 adds 12.
		if (alarmSettings.isStopByShakingEnabled()) {
			final PendingIntent stopIntent = NapReceiver.napStopByShakingIntent(context);
			// shake detection covers all repeats plus half an interval, capped in seconds
			MiBandShakeDetectionService.startNap(context, MiBandShakeDetectionService.createIntent(context, stopIntent, Math.min(this.repeatCount * this.repeatInterval + (int)((double)this.repeatInterval * 0.5d) + (!NapUtils.isNapEnabled(context) ? 60 : 0), !NapUtils.isNapEnabled(context) ? 120 : 60)));
		}
		// Reloaded only after the shake window is computed, so this call used the earlier value;
		// the new one is what getActionHandler passes to setRepeat when called afterwards.
		this.repeatInterval = AlarmSettings.getInstance().repeatInterval();

		super.onHandleIntentSuper(context);
		return true;
	}
}

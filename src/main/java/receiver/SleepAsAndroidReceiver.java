/*
 * Receives watch-protocol broadcasts meant for the com.urbandroid.sleep package and hands them to
 * SleepAsAndroidService, and it also offers static helpers that open that package's screens or
 * broadcast a start-tracking request to it. onReceive first filters the action, then checks that
 * the package is installed and that SleepAppSettings reports it ready. Only when both checks pass
 * is the action dispatched, together with the extra names listed for it; otherwise a message
 * resource is shown. The helpers fall back or swallow any failure when an activity or the
 * application instance is unavailable.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cz.fendezo.mibandtools.MiBandToolsApplication;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.integration.SleepAsAndroidService;

import util.PackageChecker;
import util.MessageHelper;
import util.ActionFilter;

import settings.SleepAppSettings;

public class SleepAsAndroidReceiver extends BroadcastReceiver {

    /**
     * Tries the smartwatch settings screen by its explicit class name; any failure, such as that
     * activity not existing, falls back to openAlarmClock.
     */
    public static void openSmartwatchSettings(Context context) {
        if (context == null) {
            return;
        }
        try {
            context.startActivity(new Intent().setClassName("com.urbandroid.sleep", "com.urbandroid.sleep.alarmclock.settings.SmartwatchSettingsActivity"));
        } catch (Throwable t) {
            // open alarm clock instead
            openAlarmClock(context);
        }
    }

    /**
     * Returns true if any one of the three settings flags holds, and
     * SleepAppSettings.getSettings() is consulted again for each flag on every call.
     */
    public static boolean isSleepAppReady() {
        return SleepAppSettings.getSettings().isSmartwatchEnabled() || SleepAppSettings.getSettings().isSmartwatchConnected() || SleepAppSettings.getSettings().isTrackingEnabled();
    }

    public static void openAlarmClock(Context context) {
        if (context == null) {
            return;
        }
        try {
            context.startActivity(new Intent().setClassName("com.urbandroid.sleep", "com.urbandroid.sleep.alarmclock.AlarmClock"));
        } catch (Throwable t) {
            // NOP
        }
    }

    /**
     * For example, createIntent("com.urbandroid.sleep.alarmclock.START_SLEEP_TRACK") yields an
     * intent limited to com.urbandroid.sleep, with SOURCE_PACKAGE set to this app's package name
     * only when the application instance exists.
     */
    public static Intent createIntent(final String action) {
        Intent result = new Intent(action).setPackage("com.urbandroid.sleep");
        if (MiBandToolsApplication.getInstance() != null) {
            result = result.putExtra("SOURCE_PACKAGE", MiBandToolsApplication.getInstance().getPackageName());
        }
        return result;
    }

    /**
     * getInstance is not null-checked here, so a null instance throws; the catch then swallows
     * that, and no broadcast is sent.
     */
    public static void startSleepTracking() {
        try {
            MiBandToolsApplication.getInstance().sendBroadcast(createIntent("com.urbandroid.sleep.alarmclock.START_SLEEP_TRACK"));
        } catch (Throwable t) {
            // NOP
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Null context or intent ends handling at once, as does any action that ActionFilter
        // does not report as known.
        if (context == null || intent == null || !ActionFilter.isKnownAction(intent.getAction())) {
            return;
        }

        int messageId;
        // Installation is checked before readiness, so a missing package gets the not-installed
        // message rather than not-supported.
        if (!PackageChecker.isInstalled(context, "com.urbandroid.sleep")) {
            messageId = R.string.sleep_as_android_not_installed;
        } else if (!isSleepAppReady()) {
            messageId = R.string.sleep_as_android_not_supported;
        } else {
            // Each case forwards the intent with the extra names listed for that action; a
            // filtered action with no case here matches nothing and returns without any message.
            switch (intent.getAction()) {
                case "com.urbandroid.sleep.watch.HINT":

                    SleepAsAndroidService.handleWatchCommand(context, intent, "REPEAT");
                    break;

                case "com.urbandroid.sleep.watch.START_ALARM":

                    SleepAsAndroidService.handleWatchCommand(context, intent, "DELAY");
                    break;

                case "com.urbandroid.sleep.watch.STOP_ALARM":
                case "com.urbandroid.sleep.watch.STOP_TRACKING":
                case "com.urbandroid.sleep.watch.START_TRACKING":
                case "com.urbandroid.sleep.watch.CHECK_CONNECTED":

                    SleepAsAndroidService.handleWatchCommand(context, intent);
                    break;

                case "com.urbandroid.sleep.watch.SHOW_NOTIFICATION":

                    SleepAsAndroidService.handleWatchCommand(context, intent, "TITLE", "TEXT");
                    break;

                case "com.urbandroid.sleep.watch.UPDATE_ALARM":

                    SleepAsAndroidService.handleWatchCommand(context, intent, "HOUR", "MINUTE", "TIMESTAMP");
                    break;

                case "com.urbandroid.sleep.watch.SET_SUSPENDED":

                    SleepAsAndroidService.handleWatchCommand(context, intent, "SUSPENDED");
                    break;

                case "com.urbandroid.sleep.watch.SET_BATCH_SIZE":

                    SleepAsAndroidService.handleWatchCommand(context, intent, "SIZE");
                    break;

                case "com.urbandroid.sleep.watch.SET_PAUSE":

                    SleepAsAndroidService.handleWatchCommand(context, intent, "TIMESTAMP");
                    break;
            }
            // Returning here confines the message step to the two failure branches, the only
            // places where messageId is assigned.
            return;
        }
        MessageHelper.showMessage(context, messageId, true);
    }
}

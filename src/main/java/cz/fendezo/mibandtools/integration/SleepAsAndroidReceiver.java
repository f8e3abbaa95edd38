/*
 * Receives broadcast actions from an external sleep-tracking app and relays the recognised ones to
 * SleepAsAndroidService, along with the extra keys each action uses. onReceive first checks that
 * the app is installed and that the watch reports connection, tracking or batch support. If either
 * check fails, it shows a toast and forwards nothing. Static helpers build outgoing intents aimed
 * at that app's package and open its smartwatch settings screen.
 */
package cz.fendezo.mibandtools.integration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cz.fendezo.mibandtools.MiBandToolsApplication;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.WatchCapabilities;
import util.TextUtil;
import util.Toaster;
import utils.AppUtils;
import utils.IntentUtils;

/**
 * This receiver handles all the events sent by Sleep as Android application
 * and passes them to {@link SleepAsAndroidService}.
 */
public class SleepAsAndroidReceiver extends BroadcastReceiver {

    /**
     * SOURCE_PACKAGE is added only when the application instance exists, so a call made before it
     * is available still returns a package-scoped intent, just without that extra.
     */
    public static Intent createIntent(final String action) {
        final Intent intent = new Intent(action)
                .setPackage("com.urbandroid.sleep");
        return MiBandToolsApplication.getInstance() != null
                ? intent.putExtra("SOURCE_PACKAGE", MiBandToolsApplication.getInstance().getPackageName())
                : intent;
    }

    public static void openSettings(final Context context) {

        if (context == null) return;

        try {
            context.startActivity(new Intent()
                    .setClassName("com.urbandroid.sleep", "com.urbandroid.sleep.alarmclock.settings.SmartwatchSettingsActivity"));
        }

        catch (final Throwable t) {
            // Any failure to start the settings activity falls back to the app's alarm clock
            // screen, which itself fails silently.
            openAlarmClock(context);
        }
    }

    public static void openAlarmClock(final Context context) {

        if (context == null) return;

        try {
            context.startActivity(new Intent()
                    .setClassName("com.urbandroid.sleep", "com.urbandroid.sleep.alarmclock.AlarmClock"));
        }

        catch (final Throwable t) {
            // Sleep as Android activity is not available, nothing to open
        }
    }


    /**
     * Returns true if any one of the three capability flags holds, so a disconnected watch that
     * supports batching still counts as supported.
     */
    public static boolean isSupported() {
        return WatchCapabilities.getInstance().isConnected()
                || WatchCapabilities.getInstance().isTracking()
                || WatchCapabilities.getInstance().isBatchSupported();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (context == null || intent == null) return;
        // Empty or missing actions are dropped before the install and capability checks, so no
        // toast appears for them.
        if (TextUtil.isEmpty((CharSequence) intent.getAction())) return;

        // The install check is evaluated first, so with the app missing the not-installed message
        // shows even when the watch is also unsupported; 0 means both checks passed.
        final int messageId = !AppUtils.isAnyInstalled(context, "com.urbandroid.sleep")
                ? R.string.sleep_as_android_not_installed

                : !isSupported()
                    ? R.string.sleep_as_android_not_supported

                    : 0;

        if (messageId != 0) {
            Toaster.showToast(context, messageId, true);
        }

        else {

            // Holds the extra keys to hand to the service. An empty array forwards the action
            // alone, while null marks an unknown action that is not forwarded.
            final String[] extras;

            switch (intent.getAction()) {

                case "com.urbandroid.sleep.watch.CHECK_CONNECTED":
                case "com.urbandroid.sleep.watch.START_TRACKING":
                case "com.urbandroid.sleep.watch.STOP_TRACKING":
                case "com.urbandroid.sleep.watch.STOP_ALARM": {
                    extras = new String[0];
                } break;

                case "com.urbandroid.sleep.watch.SET_BATCH_SIZE": {
                    extras = new String[] { "SIZE" };
                } break;

                case "com.urbandroid.sleep.watch.SET_PAUSE": {
                    extras = new String[] { "TIMESTAMP" };
                } break;

                case "com.urbandroid.sleep.watch.SET_SUSPENDED": {
                    extras = new String[] { "SUSPENDED" };
                } break;

                case "com.urbandroid.sleep.watch.SHOW_NOTIFICATION": {
                    extras = new String[] { "TITLE", "TEXT" };
                } break;

                case "com.urbandroid.sleep.watch.START_ALARM": {
                    extras = new String[] { "DELAY" };
                } break;

                case "com.urbandroid.sleep.watch.UPDATE_ALARM": {
                    extras = new String[] { "HOUR", "MINUTE", "TIMESTAMP" };
                } break;

                case "com.urbandroid.sleep.watch.HINT": {
                    extras = new String[] { "REPEAT" };
                } break;

                default: {
                    extras = null;
                } break;
            }

            if (extras != null) {
                forwardToService(context, intent, extras);
            }
        }
    }

    /**
     * Builds an explicit intent to SleepAsAndroidService with the incoming action, then hands it,
     * the incoming extras and the key list to IntentUtils.putBundleExtras, whose result is started
     * as the service.
     */
    private void forwardToService(final Context context, final Intent intent, final String... params) {
        context.startService(
                IntentUtils.putBundleExtras(
                        intent.getExtras(),
                        new Intent(context, SleepAsAndroidService.class)
                                .setAction(intent.getAction()),
                        params));
    }
}

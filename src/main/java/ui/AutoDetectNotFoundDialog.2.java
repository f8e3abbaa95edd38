/*
 * Builds the notification-access dialog and wires its buttons. It picks the message from a stored
 * preference flag and a live check of the notification service. OK opens the system settings and
 * clears the held dialog. More-info shows the dialog again with a longer explanation.
 * ensureStarted runs startup only while preferences are uninitialized.
 */
package ui;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import cz.fendezo.mibandtools.R;

public class AutoDetectNotFoundDialog {

    private DialogBuilder dialog;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean isDismissed;
    /**
     * createDialog uses this for preferences, strings and settings, so it must be set before that
     * call.
     */
    private Context context;

    private DialogBuilder createDialog() {
        boolean bluetoothNotificationServiceAlreadyRunning = false;
        try {
            // Reads the stored "notification_access_already_granted" flag; it defaults to false
            // when the key is absent.
            bluetoothNotificationServiceAlreadyRunning = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("notification_access_already_granted", false);
        } catch (Throwable throwable) {
            // Treated as not granted.
        }

        boolean serviceRunning = false;
        try {
            // Despite the variable's name, this holds true when NotificationAccess reports the
            // service as not running.
            serviceRunning = NotificationAccess.isServiceNotRunning(context);
        } catch (Throwable throwable) {
            // Treated as running.
        }

        return new DialogBuilder.TitleBuilder(context)
                .setTitle(R.string.notification_access)
                .setMessage(context.getString(
                        (bluetoothNotificationServiceAlreadyRunning
                                ? (serviceRunning
                                        ? R.string.notification_access_service_not_running
                                        : R.string.notification_access_content_already_granted)
                                : R.string.notification_access_content),
                        context.getString(R.string.app_name)))
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable()
                .setCanceledOnTouchOutside(false)
                .setAutoDismiss(false)
                .setPositiveText(R.string.ok)
                .setNegativeText(R.string.more_info)
                .setPositiveListener(new DialogBuilder.ButtonListener() {
                    @Override
                    public void onClick(DialogBuilder builder, ButtonType which) {
                        NotificationAccess.openSettings(AutoDetectNotFoundDialog.this.context);
                        // After the settings screen is opened, the held dialog reference is
                        // cleared.
                        AutoDetectNotFoundDialog.this.dialog = null;

                        // A BGT state is mapped back to its plain counterpart for the icon; for
                        // example, SEARCHING_BGT shows SEARCHING.
                        if (state == ConnectionState.SEARCHING_BGT) {
                            icon(ConnectionState.SEARCHING);
                        } else if (state == ConnectionState.CONNECTING_BGT) {
                            icon(ConnectionState.CONNECTING);
                        }
                    }
                })
                .setNegativeListener(new DialogBuilder.ButtonListener() {
                    @Override
                    public void onClick(DialogBuilder builder, ButtonType which) {
                        // Rebuilds from the same builder with the detailed message and no neutral
                        // button, then shows the result.
                        builder.getBuilder()
                                .setMessage(context.getString(R.string.notification_access_detail_content,
                                        AutoDetectNotFoundDialog.this.context.getString(R.string.app_name)))
                                .setNeutralText(null)
                                .build()
                                .show();
                    }
                })
                .setOnDismissListener(dialog -> onDismiss(dialog))
                .setOnCancelListener(dialog -> onCancel(dialog))
                .build();
    }

    private void ensureStarted() {
        if (!Preferences.get().isInitialized()) {
            Startup.run();
        }
    }

}

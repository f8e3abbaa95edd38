/*
 * Describes a dialog shown when auto-detection finds no device, and keeps the context and a
 * connection state for it. A builder method assembles the dialog from string and drawable
 * resources. Two helpers restart the connection through MiBandManagerService, but only while the
 * stored state is CONNECTING or CONNECTING_BGT.
 */
package ui;

import android.content.Context;
import android.content.DialogInterface;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.service.MiBandManagerService;
import dialogs.DialogBuilder;

public class AutoDetectNotFoundDialog {
    private DialogBuilder dialog;
    private boolean visible;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean cancelable;
    private ConnectionState state;
    private Context context;

    public AutoDetectNotFoundDialog(Context context) {
        this.context = context;
        // Starting at NONE means neither reconnect helper restarts anything until the state is
        // changed.
        this.state = ConnectionState.NONE;
    }

    private DialogBuilder buildDialog() {
        // Each call creates a new dialog from the stored context, with a single OK button,
        // cancellation allowed and auto-dismiss on.
        return new DialogBuilder.Builder(context)
                .setTitle(R.string.autodetect_not_found_dialog_title)
                .setMessage(R.string.autodetect_not_found_dialog_content)
                .setIcon(R.drawable.ic_settings_bluetooth_black_48dp)
                .limitIconSize()
                .setCancelable(true)
                .setAutoDismiss(true)
                .setPositiveButton(R.string.ok)
                .build();
    }

    // Restarts the connection when a connection attempt is still in progress.
    private void reconnectIfConnecting() {
        if (state == ConnectionState.CONNECTING ||
                state == ConnectionState.CONNECTING_BGT
        ) {
            MiBandManagerService.restartConnection();
        }
    }

    private void reconnectIfConnectingOnDismiss() {
        // Uses the same two-state check as reconnectIfConnecting, so NONE or any other state
        // leaves the connection alone.
        if (state == ConnectionState.CONNECTING ||
                state == ConnectionState.CONNECTING_BGT
        ) {
            MiBandManagerService.restartConnection();
        }
    }
}

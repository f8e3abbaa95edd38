/*
 * Tracks a device search-and-connect state and replaces the shown dialog to match each new state.
 * All changes go through the synchronized updateState. It keeps a late search update from
 * overriding a connection in progress and may ask for notification access. It folds the three
 * DONE_* outcomes into DONE with a fresh status broadcast. It then uses the state's persistent and
 * keepOnDone flags to decide whether to dismiss the old dialog and show a new one.
 */
package app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class AutoDetectNotFoundDialog {

    private DialogBuilder dialog;
    private boolean keepOnDone;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean accessRequested;
    private Context context;
    private ConnectionState state;

    private synchronized void updateState(ConnectionState newState) {
        if (this.state != ConnectionState.DONE) {
            if (this.state == ConnectionState.CONNECTING || this.state == ConnectionState.CONNECTING_BGT) {
                // A late search update must not replace a connection in progress
                if (newState == ConnectionState.SEARCHING || newState == ConnectionState.SEARCHING_BGT)
                    return;
            }
            this.state = newState;

            // Notification access is requested only on entering DONE without access already
            // requested; in other cases a dismiss listener is installed instead.
            if (this.state == ConnectionState.DONE || this.state == ConnectionState.NOTIFICATION_ACCESS) {
                if (!NotificationAccessHelper.getInstance().isAccessGranted()) {
                    if (!accessRequested && this.state != ConnectionState.NOTIFICATION_ACCESS) {
                        NotificationHelper.showAsync(dialogInterface -> onDismissed(dialogInterface), false);
                        NotificationHelper.requestAccess(context, false);
                    } else {
                        dismissListener = dialogInterface -> handleDismiss(dialogInterface);
                    }
                }
            }
        }
        // This check sits outside the DONE guard, so every terminal outcome sets state to DONE and
        // sends the status request again, even when already DONE.
        if (newState == ConnectionState.DONE_NOT_FOUND || newState == ConnectionState.DONE_NOT_CONNECTED || newState == ConnectionState.DONE_CHECK_NOTIFICATION_ACCESS) {
            this.state = ConnectionState.DONE;
            StatusBroadcaster.getSender(context).sendBroadcast(new Intent("miband_status_request"));
        }
        // A persistent state keeps an open dialog and does not show it again
        boolean canShow = true;
        if (this.state.persistent && dialog != null) {
            canShow = false;
        }
        boolean iconLevelChanged = false;
        if (!this.state.persistent) {
            if (dialog != null) {
                // keepOnDone comes from the previous non-persistent state and lets its dialog stay
                // open when DONE arrives.
                if (!keepOnDone || newState != ConnectionState.DONE) {
                    try {
                        dialog.dismiss();
                    } catch (Throwable ignored) {
                    }
                    dialog = null;
                    iconLevelChanged = canShow;
                }
            } else {
                iconLevelChanged = canShow;
            }
        } else {
            iconLevelChanged = canShow;
        }
        if (newState == ConnectionState.MI_FIT_OR_AMAZFIT_APPLICATION) {
            dialog = miFitOrAmazfit();
        } else if (newState == ConnectionState.NOTIFICATION_ACCESS || newState == ConnectionState.DONE_CHECK_NOTIFICATION_ACCESS) {
            dialog = otherState();
        } else if (newState == ConnectionState.SEARCHING) {
            dialog = searching();
        } else if (newState == ConnectionState.CONNECTING) {
            dialog = connecting();
        } else if (newState == ConnectionState.DONE_NOT_FOUND) {
            dialog = stopped();
        } else if (newState == ConnectionState.DONE_NOT_CONNECTED) {
            dialog = doneNotConnected();
        }
        // Persistent states leave keepOnDone untouched, so the value from the last non-persistent
        // state carries over.
        if (newState != null && !newState.persistent) {
            keepOnDone = newState.keepOnDone;
        }
        // For a persistent state with a dialog already open, canShow is false, so nothing is shown
        // even if a new dialog was built above.
        if (dialog != null && iconLevelChanged) {
            try {
                dialog.show();
            } catch (Throwable ignored) {
            }
        }
    }
}

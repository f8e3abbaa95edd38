/*
 * Shows a cancelable dialog saying autodetection found no connected band, and walks a connection
 * state through detection phases. updateState checks Bluetooth, the listed companion packages, the
 * registry and notification access to choose the next state, starting a search for the two
 * searching states. onStateChanged then finishes any pending state, with a toast when it was
 * connecting.
 */
package autodetect;
import android.content.Context;
import cz.fendezo.mibandtools.R;

public class AutoDetectNotFoundDialog {

    private DialogBuilder dialog;
    private Context context;

    /**
     * Buttons are cleared before OK is added, so OK is the only button; back or an outside touch
     * also closes it.
     */
    private DialogBuilder createDialog() {
        return new DialogBuilder.Builder(context)
                .setTitle(R.string.autodetect_not_connected_dialog_title)
                .setMessage(R.string.autodetect_not_connected_dialog_content)
                .setIcon(R.drawable.ic_sync_problem_black_48dp)

                .clearButtons()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)

                .setPositiveButton(R.string.ok)

                .create();
    }

    public void dismissDialog() {
        // The field is read once, so the null check and the dismiss act on the same reference.
        DialogBuilder dialog = this.dialog;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Throwable t) {
                // Failures while dismissing are ignored
            }
            // Cleared even when dismiss throws, so a repeated call does nothing.
            this.dialog = null;
        }
    }

    public boolean isDone() {
        return state == ConnectionState.DONE;
    }

    public void updateState() {

        // Bluetooth is turned off, so don't do anything
        if (!DeviceUtils.isBluetoothEnabled(context)) {
            return;
        }

        ConnectionState newState;

        // With none of these installed, the state asks for the companion application instead.
        if (DeviceUtils.isAnyPackageInstalled(context, "com.xiaomi.hm.health", "com.huami.watch.hmwatchmanager")
                || PackageRegistry.getInstance().isInstalled()) {
            ConnectionState searchState;
            if (hasNotificationAccess(context)) {
                setState(ConnectionState.NOTIFICATION_ACCESS);
                // Continues to the background search only when a listed package is installed and
                // the registry is not.
                if (!DeviceUtils.isAnyPackageInstalled(context, "com.xiaomi.hm.health", "com.huami.watch.hmwatchmanager")
                        || PackageRegistry.getInstance().isInstalled()) {
                    return;
                }
                searchState = ConnectionState.SEARCHING_BGT;
                setState(searchState);
                startSearching();
                return;
            }
            // Without notification access, the same package test picks a plain search; when the
            // registry is installed the state becomes DONE.
            if (DeviceUtils.isAnyPackageInstalled(context, "com.xiaomi.hm.health", "com.huami.watch.hmwatchmanager")
                    && !PackageRegistry.getInstance().isInstalled()) {
                searchState = ConnectionState.SEARCHING;
                setState(searchState);
                startSearching();
                return;
            }
            newState = ConnectionState.DONE;
        } else {
            newState = ConnectionState.MI_FIT_OR_AMAZFIT_APPLICATION;
        }

        setState(newState);
    }

    public void onStateChanged() {
        // A connecting state reports the connection, any other pending state is finished
        if (state == ConnectionState.NONE || state == ConnectionState.DONE) {
            return;
        }
        if (state == ConnectionState.CONNECTING || state == ConnectionState.CONNECTING_BGT) {
            Toaster.showToast(context, R.string.autodetect_miband_connected, true);
            setState(ConnectionState.DONE);
        } else {
            // Assigned directly, not through setState as the connecting branch does.
            this.state = ConnectionState.DONE;
        }
    }
}

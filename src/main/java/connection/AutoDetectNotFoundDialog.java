/*
 * Holds one connection state and advances it through icon calls: the two done methods set DONE
 * unless it is already set, startSearch picks a connecting variant and queues six delayed checks,
 * and checkNotificationAccess sets DONE_CHECK_NOTIFICATION_ACCESS once access is granted.
 */
package connection;
import android.content.Context;
import android.os.Handler;

// Moves the connection state forward and schedules the delayed search steps.
public class AutoDetectNotFoundDialog {
    private DialogBuilder dialogBuilder;
    private boolean active;

    public void markDone() {
        if (state == ConnectionState.DONE) {
            return;
        }
        icon(ConnectionState.DONE);
    }

    public void markDoneOnce() {
        if (state == ConnectionState.DONE) {
            return;
        }
        icon(ConnectionState.DONE);
    }

    public void startSearch() {
        // Searching starts only from an intermediate state; NONE and DONE both return early.
        if ((((state == ConnectionState.NONE) || (state == ConnectionState.DONE)))) {
            return;
        }
        // Example: SEARCHING gives CONNECTING, while SEARCHING_BGT (background) and
        // NOTIFICATION_ACCESS both give CONNECTING_BGT.
        icon((((!state.background && state != ConnectionState.NOTIFICATION_ACCESS)) ? ConnectionState.CONNECTING : ConnectionState.CONNECTING_BGT));
        // Each no-argument Handler binds to the calling thread's Looper, so startSearch must run
        // on a Looper thread.
        final AutoDetectNotFoundDialog dialog = this;
        // Follow-up steps run between 30 s and 150 s after the search starts.
        new Handler().postDelayed(() -> {
            dialog.runCheckAfter30Seconds();
        }, 30000);
        // None of these posts is cancelled here, so each check fires even if the state changes
        // meantime.
        new Handler().postDelayed(() -> {
            dialog.runCheckAfter60Seconds();
        }, 60000);
        new Handler().postDelayed(() -> {
            dialog.runCheckAfter75Seconds();
        }, 75000);
        new Handler().postDelayed(() -> {
            dialog.runCheckAfter90Seconds();
        }, 90000);
        new Handler().postDelayed(() -> {
            dialog.runCheckAfter120Seconds();
        }, 120000);
        new Handler().postDelayed(() -> {
            dialog.runCheckAfter150Seconds();
        }, 150000);
    }

    public void checkNotificationAccess(Context context) {
        if (shouldCheckNotificationAccess() && hasNotificationAccess(context)) {
            icon(ConnectionState.DONE_CHECK_NOTIFICATION_ACCESS);
        }
    }

    /**
     * Constants with no arguments get background and pending false; the _BGT variants set
     * background, and NOTIFICATION_ACCESS alone sets pending.
     */
    private enum ConnectionState {
        NONE,
        MI_FIT_OR_AMAZFIT_APPLICATION,
        NOTIFICATION_ACCESS(false, true),
        SEARCHING,
        SEARCHING_BGT(true),
        CONNECTING,
        CONNECTING_BGT(true),
        DONE,
        DONE_NOT_FOUND,
        DONE_NOT_CONNECTED,
        DONE_CHECK_NOTIFICATION_ACCESS;

        private boolean background;
        private boolean pending;

        ConnectionState() {
            this(false);
        }

        ConnectionState(boolean bgt) {
            background = bgt;
            pending = false;
        }

        ConnectionState(boolean bgt, boolean pending) {
            background = bgt;
            this.pending = pending;
        }
    }
}

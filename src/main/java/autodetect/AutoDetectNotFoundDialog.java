/*
 * Runs a band detection wizard that follows the band service's status broadcasts and shows one
 * dialog per step. The private updateState(ConnectionState) is the only path that advances the
 * state, dismisses the current dialog and builds and shows the next one, while the public
 * updateState() picks the first step from which band apps are installed and whether notification
 * access is granted. The receiver registered in the constructor turns status 4 into startSearch,
 * which posts timed connection checks on the main-thread handler, and status 2 into
 * onStateChanged. The static helpers keep the saved address and last search time in AppSettings,
 * and destroy must end each instance to unregister the receiver and drop pending callbacks.
 */
package autodetect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.service.MiBandManagerService;

import java.util.List;

import dialog.DialogAction;
import dialog.DialogBuilder;
import settings.AppSettings;
import util.BrowserHelper;
import util.Toaster;
import utils.AppUtils;

/**
 * The band auto-detect wizard: checks for the band's own app and notification access, looks for
 * the band among the devices the phone has connected (the band's app connects it), lets the band
 * service connect to it, and shows a dialog for each step: searching, connecting, not found, not
 * connected.
 */
public class AutoDetectNotFoundDialog {

    /** The band's own apps, which pair the band and connect it to the phone. */
    private static final String[] BAND_APPS = {"com.xiaomi.hm.health", "com.huami.watch.hmwatchmanager"};

    private Context context;
    /**
     * Once DONE, the state never changes: every assignment outside the constructor either is
     * guarded against DONE or writes DONE.
     */
    private ConnectionState state;
    /**
     * The dialog currently shown by updateState, or null when none is open; button callbacks and
     * dismissDialog clear it after closing it.
     */
    private DialogBuilder dialog;
    private DialogBuilder installDialog;
    /**
     * Copied from the last non-persistent state passed to updateState; while true, a move to DONE
     * leaves the open dialog up instead of closing it.
     */
    private boolean keepOnDone;
    /**
     * Makes the first DONE without notification access pick onDismissed as dismiss listener and
     * every later case pick requestStatus.
     */
    private boolean accessRequested;
    private boolean dismissed;
    private boolean showing;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Set by detectBandConnection when a band other than the saved one is connected, and read by
     * onOtherBandConnected 5 s later.
     */
    private BluetoothDevice otherBand;
    /**
     * All delayed wizard steps are posted here, so destroy cancels them together; scheduleLaunch
     * uses its own handler, so its launches are not cancelled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The band service tells when a band was found (4) and when it is connected (2). */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // A missing extra reads as -1, which matches neither branch, so such intents are
            // ignored.
            int status = intent.getIntExtra("status", -1);
            if (status == 4)
                startSearch();
            else if (status == 2)
                onStateChanged();
        }
    };

    /**
     * Moves to newState and swaps the dialog in a fixed order: set state, pick a dismiss listener,
     * collapse DONE_* variants, dismiss the old dialog, build the new one, copy keepOnDone, show.
     * The builder is chosen from newState, not from state, so a DONE_* variant still gets its own
     * dialog even though state already reads DONE.
     */
    private synchronized void updateState(ConnectionState newState) {
        if (this.state != ConnectionState.DONE) {
            if (this.state == ConnectionState.CONNECTING || this.state == ConnectionState.CONNECTING_BGT) {
                // A late search update must not replace a connection in progress
                if (newState == ConnectionState.SEARCHING || newState == ConnectionState.SEARCHING_BGT)
                    return;
            }
            this.state = newState;

            if (this.state == ConnectionState.DONE || this.state == ConnectionState.NOTIFICATION_ACCESS) {
                // Only when access is missing does a listener get chosen; a first move to DONE
                // uses onDismissed, and NOTIFICATION_ACCESS or a repeat uses requestStatus.
                if (!hasNotificationAccess(context)) {
                    if (!accessRequested && this.state != ConnectionState.NOTIFICATION_ACCESS) {
                        dismissListener = dialogInterface -> onDismissed(dialogInterface);
                        accessRequested = true;
                    } else {
                        dismissListener = dialogInterface -> requestStatus(dialogInterface);
                    }
                }
            }
        }
        // Each of the three terminal variants ends as plain DONE and asks the service for its
        // current status on the local broadcast channel.
        if (newState == ConnectionState.DONE_NOT_FOUND || newState == ConnectionState.DONE_NOT_CONNECTED || newState == ConnectionState.DONE_CHECK_NOTIFICATION_ACCESS) {
            this.state = ConnectionState.DONE;
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("miband_status_request"));
        }
        // A persistent state keeps an open dialog and does not show it again
        boolean canShow = true;
        // The persistent flag comes from the state just stored, so a persistent step with a dialog
        // already open neither closes it nor shows it again.
        if (this.state.persistent && dialog != null) {
            canShow = false;
        }
        boolean iconLevelChanged = false;
        if (!this.state.persistent) {
            if (dialog != null) {
                // Example: keepOnDone left true by the previous step and newState DONE: the dialog
                // stays open and iconLevelChanged stays false, so it is not shown a second time.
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
        // DONE, SEARCHING_BGT and CONNECTING_BGT get no builder here, so after the old dialog is
        // closed no dialog is shown for them.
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
        // Persistent states do not overwrite keepOnDone, so the value set by the step before them
        // still applies.
        if (newState != null && !newState.persistent) {
            keepOnDone = newState.keepOnDone;
        }
        if (dialog != null && iconLevelChanged) {
            try {
                dialog.show();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Builds the notification-access dialog; its message depends on two reads, each left false if
     * it throws.
     */
    private DialogBuilder otherState() {
        boolean bluetoothNotificationServiceAlreadyRunning = false;
        try {
            bluetoothNotificationServiceAlreadyRunning = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("notification_access_already_granted", false);
        } catch (Throwable throwable) {
            // Treated as not granted.
        }

        boolean serviceRunning = false;
        try {
            serviceRunning = !hasNotificationAccess(context);
        } catch (Throwable throwable) {
            // Treated as running.
        }

        // Example: the stored flag false gives the plain access text; flag true with access
        // missing gives the not-running text; flag true with access present gives the
        // already-granted text.
        return new DialogBuilder.Builder(context)
                .setTitle(R.string.notification_access)
                .setMessage(context.getString(
                        (bluetoothNotificationServiceAlreadyRunning
                                ? (serviceRunning
                                        ? R.string.notification_access_service_not_running
                                        : R.string.notification_access_content_already_granted)
                                : R.string.notification_access_content),
                        context.getString(R.string.app_name)))
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setAutoDismiss(false)
                .setPositiveButton(R.string.ok)
                .setNegativeButton(R.string.more_info)
                .setPositiveListener(new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder builder, DialogAction which) {
                        // Clearing the field after dismissing keeps the next updateState from
                        // closing this dialog again.
                        openNotificationAccessSettings();
                        // Closes the dialog and drops the reference after opening settings.
                        builder.dismiss();
                        AutoDetectNotFoundDialog.this.dialog = null;

                        // A background step becomes its foreground twin, so the searching or
                        // connecting dialog appears once settings are opened.
                        if (state == ConnectionState.SEARCHING_BGT) {
                            updateState(ConnectionState.SEARCHING);
                        } else if (state == ConnectionState.CONNECTING_BGT) {
                            updateState(ConnectionState.CONNECTING);
                        }
                    }
                })
                .setNegativeListener(new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder builder, DialogAction which) {
                        // Opens a second dialog with the detailed text; autoDismiss is off, so the
                        // access dialog stays open beneath it.
                        builder.getBuilder()
                                .content(context.getString(R.string.notification_access_detail_content,
                                        AutoDetectNotFoundDialog.this.context.getString(R.string.app_name)))
                                .neutralText(null)
                                .build()
                                .show();
                    }
                })
                .setOnDismissListener(dialog -> onDismissed(dialog))
                .setOnCancelListener(dialog -> onRetryClicked(dialog))
                .build();
    }

    /**
     * Retries the service connection only when the service holds no token.
     */
    private void ensureStarted() {
        if (MiBandManagerService.getToken() == null) {
            MiBandManagerService.retryConnect();
        }
    }

    /**
     * Starts in NONE, where startSearch and onStateChanged do nothing, and registers for band
     * status broadcasts until destroy unregisters.
     */
    public AutoDetectNotFoundDialog(Context context) {
        this.context = context;
        this.state = ConnectionState.NONE;
        LocalBroadcastManager.getInstance(context).registerReceiver(statusReceiver, new IntentFilter("miband_status"));
    }

    /**
     * The not-found dialog closes itself on its OK button.
     */
    private DialogBuilder stopped() {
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

    /**
     * Same check as reconnectIfConnecting: outside a connecting state nothing is restarted.
     */
    private void reconnectIfConnectingOnDismiss() {
        if (state == ConnectionState.CONNECTING ||
                state == ConnectionState.CONNECTING_BGT
        ) {
            MiBandManagerService.restartConnection();
        }
    }

    public void markDone() {
        // The guard keeps a repeated call from going through updateState again, where the dialog
        // close and show steps would still run.
        if (state == ConnectionState.DONE) {
            return;
        }
        updateState(ConnectionState.DONE);
    }

    public void markDoneOnce() {
        if (state == ConnectionState.DONE) {
            return;
        }
        updateState(ConnectionState.DONE);
    }

    /**
     * Ignored in NONE and DONE. A foreground step other than NOTIFICATION_ACCESS moves to
     * CONNECTING; a step with its background flag set, or NOTIFICATION_ACCESS, moves to
     * CONNECTING_BGT. Every call posts a fresh set of six callbacks, so repeated calls stack them.
     */
    public void startSearch() {
        if ((((state == ConnectionState.NONE) || (state == ConnectionState.DONE)))) {
            return;
        }
        updateState((((!state.background && state != ConnectionState.NOTIFICATION_ACCESS)) ? ConnectionState.CONNECTING : ConnectionState.CONNECTING_BGT));
        // The captured reference is this wizard, not the dialog field.
        final AutoDetectNotFoundDialog dialog = this;
        // Follow-up steps run between 30 s and 150 s after the search starts.
        handler.postDelayed(() -> {
            dialog.requestBandStatus();
        }, 30000);
        handler.postDelayed(() -> {
            dialog.reconnectIfConnecting();
        }, 60000);
        handler.postDelayed(() -> {
            dialog.notifyIfConnecting();
        }, 75000);
        handler.postDelayed(() -> {
            dialog.checkConnectingTimeout();
        }, 90000);
        handler.postDelayed(() -> {
            dialog.checkConnecting();
        }, 120000);
        handler.postDelayed(() -> {
            dialog.resetIfConnecting();
        }, 150000);
    }

    public void checkNotificationAccess(Context context) {
        // Once access is granted while the wizard waits, this shows the access dialog again and
        // ends the wizard in DONE.
        if (shouldCheckNotificationAccess() && hasNotificationAccess(context)) {
            updateState(ConnectionState.DONE_CHECK_NOTIFICATION_ACCESS);
        }
    }

    /** The wizard waits at the notification-access step. */
    private boolean shouldCheckNotificationAccess() {
        return state.pending;
    }

    /**
     * Returns true only when a band app is installed and was handed the launch; any throwable, a
     * null context or no installed app gives false. The last argument is used as the delay before
     * the given intent is started.
     */
    public static boolean show(Context context, Intent cannotFindDeviceDialogIntent, long showCannotFindDeviceIfDiffersByMsThen) {
        if (context == null) {
            return false;
        }
        try {
            // The application context is used for the toast, the app launch and the delayed intent
            // alike.
            context = context.getApplicationContext();

            // only hand over to Mi Fit when it is available
            if (AppUtils.isAnyInstalled(context, BAND_APPS)) {
                Toaster.showToast(context, R.string.autodetect_searching_mi_fit, true);
                launchBandApp(context, cannotFindDeviceDialogIntent, showCannotFindDeviceIfDiffersByMsThen);
                return true;
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    /**
     * Not cancelable and showing endless progress, so only updateState or dismissDialog can close
     * it.
     */
    private DialogBuilder searching() {
        return new DialogBuilder.Builder(context)
                .title(R.string.autodetect_searching_title)
                .content(R.string.autodetect_searching_content)
                .iconRes(R.drawable.ic_bluetooth_searching_black_48dp)
                .limitIconSize()
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .build();
    }

    private DialogBuilder connecting() {
        return new DialogBuilder.Builder(context)
                .title(R.string.autodetect_connecting_title)
                .content(R.string.autodetect_connecting_content)
                .iconRes(R.drawable.ic_bluetooth_connected_black_48dp)
                .limitIconSize()
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .build();
    }

    /**
     * Stops the band service only while a connection attempt is running.
     */
    private void stopServiceIfConnecting() {
        if (this.state == ConnectionState.CONNECTING || this.state == ConnectionState.CONNECTING_BGT) {
            MiBandManagerService.stop();
        }
    }

    /**
     * The last timed step: the service is stopped and the not-connected dialog shown, after which
     * state is DONE and any later callbacks find no connecting state.
     */
    private void resetIfConnecting() {
        if (this.state == ConnectionState.CONNECTING || this.state == ConnectionState.CONNECTING_BGT) {
            MiBandManagerService.stop();
            updateState(ConnectionState.DONE_NOT_CONNECTED);
        }
    }

    /**
     * Toasts only while still connecting, so a finished wizard posts nothing at the 75 s mark.
     */
    private void notifyIfConnecting() {
        if (this.state == ConnectionState.CONNECTING || this.state == ConnectionState.CONNECTING_BGT) {
            Toaster.showToast(context, R.string.autodetect_still_connecting, true);
        }
    }

    /**
     * Marks the wizard as dismissed and hands the closed dialog to onDismissListener when one is
     * set.
     */
    private void onDismissed(DialogInterface dialog) {
        dismissed = true;
        showing = false;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Skipped when the service already has a connected band. Otherwise it scans the devices the
     * system holds on GATT: the first band-like device not at the saved address wins at once and
     * is handled 5 s later, while the saved address is used only when no other band is listed.
     */
    private void detectBandConnection() {
        if (context != null && !isBandConnected()) {
            try {
                // Look through the GATT devices the system already has connected
                BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                if (btManager != null) {
                    List<BluetoothDevice> btConnectedDevices = btManager.getConnectedDevices(BluetoothProfile.GATT);
                    if (btConnectedDevices != null) {
                        BluetoothDevice potentialBands = null;
                        // Example: the list holds the saved address named "MIXER" and then
                        // "Amazfit Y": the saved one is remembered, then "Amazfit Y" becomes
                        // otherBand and the loop ends.
                        for (BluetoothDevice dev : btConnectedDevices) {
                            // A null saved address makes equalsIgnoreCase false, so every device
                            // falls through to the name check.
                            if (dev.getAddress().equalsIgnoreCase(AppSettings.getInstance().getMacAddress())) {
                                potentialBands = dev;
                            } else if (isMiBand(context, dev)) {
                                otherBand = dev;
                                handler.postDelayed(this::onOtherBandConnected, 5000);
                                return;
                            }
                        }
                        // The saved band is connected
                        if (potentialBands != null && isMiBand(context, potentialBands)) {
                            handler.postDelayed(this::onSavedBandConnected, 5000);
                            return;
                        }
                    }
                }
            } catch (Throwable ex) {
            }
        }
        // Reached when nothing qualified or the scan threw: the band app is launched, then the
        // search is checked at 45 s and ended at 95 s.
        stopSearching();
        handler.postDelayed(this::scheduleSearchTimeout, 45000);
        handler.postDelayed(this::onSearchTimeout, 95000);
    }

    private void checkConnectingTimeout() {
        // At 90 s while still connecting, the tools screen is queued to open 10 s later.
        if (state == ConnectionState.CONNECTING || state == ConnectionState.CONNECTING_BGT) {
            launchActivityDelayed(context, 10000);
        }
    }

    /**
     * Launches MiBandToolsActivity after the given delay.
     */
    public static boolean launchActivityDelayed(Context context, long delayMs) {
        if (context == null) {
            return false;
        }
        // The application context is used for the launch, which then needs the new-task flag added
        // in scheduleLaunch.
        final Context appContext = context.getApplicationContext();
        final Intent launchIntent = new Intent(appContext, MiBandToolsActivity.class);
        // The result is whether the launch was queued on the main looper, not whether the screen
        // opened.
        return scheduleLaunch(appContext, launchIntent, delayMs);
    }

    private void showNotFoundDialog(DialogInterface dialog) {
        // Marks the wizard dismissed and sets requestStatus as dismiss listener before the
        // not-found step shows its own dialog.
        dismissed = true;
        dismissListener = closedDialog -> requestStatus(closedDialog);
        updateState(ConnectionState.DONE_NOT_FOUND);
    }

    private void onSearchTimeout() {
        // Acts only while searching; the band app is launched once more and the wizard ends with
        // the not-found dialog.
        if (state == ConnectionState.SEARCHING || state == ConnectionState.SEARCHING_BGT) {
            stopSearching();
            updateState(ConnectionState.DONE_NOT_FOUND);
        }
    }

    private void onRetryClicked(DialogInterface dialog) {
        // Ask for the current band status
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("miband_status_request"));
    }

    private void requestBandStatus() {
        // Only while connecting, this asks the service to retry its connection.
        if (state == ConnectionState.CONNECTING || state == ConnectionState.CONNECTING_BGT) {
            MiBandManagerService.retryConnect();
        }
    }

    /**
     * Buttons are cleared before OK is added, and this dialog also closes on a touch outside.
     */
    private DialogBuilder doneNotConnected() {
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
        // Works on a local copy of the field, then clears the field even if dismissing threw.
        DialogBuilder dialog = this.dialog;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Throwable t) {
                // Failures while dismissing are ignored
            }
            this.dialog = null;
        }
    }

    /** The wizard ends with its activity: it stops answering the band's status. */
    public void destroy() {
        // Unregistering stops status broadcasts; removing with null drops every pending step
        // posted by startSearch, detectBandConnection and scheduleSearchTimeout.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(statusReceiver);
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isDone() {
        return state == ConnectionState.DONE;
    }

    /**
     * Decides the first step when Bluetooth is on. No band app installed gives the install dialog.
     * Without notification access, the access dialog is shown; then, with only the first package
     * of BAND_APPS installed, a background search starts, while with the second installed it stops
     * there. With access, only the first package installed gives a foreground search, and the
     * second installed ends in DONE.
     */
    public void updateState() {

        // Bluetooth is turned off, so don't do anything
        if (!isBluetoothEnabled()) {
            return;
        }

        ConnectionState newState;

        if (AppUtils.isAnyInstalled(context, "com.xiaomi.hm.health", "com.huami.watch.hmwatchmanager")
                || AppUtils.isAnyInstalled(context, "com.huami.watch.hmwatchmanager")) {
            ConnectionState searchState;
            if (!hasNotificationAccess(context)) {
                updateState(ConnectionState.NOTIFICATION_ACCESS);
                // Inside this branch a band app is installed, so this returns exactly when the
                // second package is installed.
                if (!AppUtils.isAnyInstalled(context, "com.xiaomi.hm.health", "com.huami.watch.hmwatchmanager")
                        || AppUtils.isAnyInstalled(context, "com.huami.watch.hmwatchmanager")) {
                    return;
                }
                searchState = ConnectionState.SEARCHING_BGT;
                updateState(searchState);
                startSearching();
                return;
            }
            if (AppUtils.isAnyInstalled(context, "com.xiaomi.hm.health", "com.huami.watch.hmwatchmanager")
                    && !AppUtils.isAnyInstalled(context, "com.huami.watch.hmwatchmanager")) {
                searchState = ConnectionState.SEARCHING;
                updateState(searchState);
                startSearching();
                return;
            }
            // Reached only when the registry entry is installed and the app has notification
            // access.
            newState = ConnectionState.DONE;
        } else {
            newState = ConnectionState.MI_FIT_OR_AMAZFIT_APPLICATION;
        }

        updateState(newState);
    }

    public void onStateChanged() {
        // A connecting state reports the connection, any other pending state is finished
        if (state == ConnectionState.NONE || state == ConnectionState.DONE) {
            return;
        }
        if (state == ConnectionState.CONNECTING || state == ConnectionState.CONNECTING_BGT) {
            Toaster.showToast(context, R.string.autodetect_miband_connected, true);
            updateState(ConnectionState.DONE);
        } else {
            // In any other pending step, state is written directly, skipping updateState: no
            // status request and no new dialog, and only the searching dialog is closed first.
            if (state == ConnectionState.SEARCHING) {
                dismissDialog();
            }
            this.state = ConnectionState.DONE;
        }
    }

    /**
     * Built with show() instead of build(), so this dialog opens as soon as it is made;
     * autoDismiss is off, so the install button leaves it open.
     */
    private DialogBuilder miFitOrAmazfit() {
        return new DialogBuilder.Builder(context)
                .title(R.string.autodetect_install_mifit_title)
                .setMessage(R.string.autodetect_install_mifit_content)
                .setPositiveButton(R.string.install_now)
                .setNegativeButton(R.string.cancel)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .autoDismiss(false)
                .setIcon(R.mipmap.ic_launcher)
                .applyDefaults()
                .setPositiveListener(new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder dialog, DialogAction which) {
                        // Opens the store page for the first entry of BAND_APPS.
                        BrowserHelper.openUrl(AutoDetectNotFoundDialog.this.context, "market://details?id=" + BAND_APPS[0]);
                    }
                })
                .setNegativeListener(new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder dialog, DialogAction which) {
                        dialog.dismiss();
                        AutoDetectNotFoundDialog.this.installDialog = null;

                        // After closing, a still-missing app gets a toast; an installed one is
                        // launched through show.
                        if (!AppUtils.isAnyInstalled(AutoDetectNotFoundDialog.this.context, BAND_APPS)) {
                            Toaster.showToast(AutoDetectNotFoundDialog.this.context, R.string.autodetect_install_mifit_not_installed, true);
                        } else {
                            show(AutoDetectNotFoundDialog.this.context, null, 0);
                        }
                    }
                })
                .show();
    }

    
    /** Whether the launcher starts a search now: no band is saved and none ran a short while ago. */
    public static boolean checkAndScheduleSearch(Context context) {
        // Only without a saved address may a search start, and only once the interval has passed
        // since the last one.
        if (!AppSettings.getInstance().isAddressSet()) {
            // in slow mode at least 1 h between searches, otherwise 5 min
            int schedule = isSlowMode(context) ? 60 * 60 * 1000 : 5 * 60 * 1000;

            // Example: last search 3 min ago in normal mode: 180000 is not over 300000, so this
            // returns false, and a toast appears only in power-save mode. A stored 0 means no
            // search yet and passes at once; the absolute value makes a time stamp in the future
            // count by its distance.
            if (!(AppSettings.getInstance().getLastDetectTime() == 0 || Math.abs(System.currentTimeMillis() - AppSettings.getInstance().getLastDetectTime()) > schedule)) {
                if (isSlowMode(context)) {
                    Toaster.showToast(context, R.string.autodetect_search_later, true);                
                }
                return false;
            }
            
            // remember the time of this search
            AppSettings.getInstance().setLastDetectTime(System.currentTimeMillis());
            AppSettings.getInstance().setSearchPending();
            return true;
        } else {
            // reset the last search time
            if (!isSlowMode(context)) {
                AppSettings.getInstance().setLastDetectTime(0L);
                AppSettings.getInstance().setSearchPending();
            }
            return false;
        }
    }
    
    public static boolean onDeviceFound(Context context, BluetoothDevice device) {
        // Accepts a device only when its address is valid, no band is connected, its name looks
        // like a band, and it is not already saved. It then saves the address, resets the service
        // connection, and broadcasts status 4, which each live wizard's receiver turns into
        // startSearch.
        if (context != null && device != null && BluetoothAdapter.checkBluetoothAddress(device.getAddress()))  {
            if (!isBandConnected()) {
                if (isMiBand(context, device) && !device.getAddress().equalsIgnoreCase(AppSettings.getInstance().getMacAddress())) {
                    AppSettings.getInstance().setMacAddress(device.getAddress());
                    MiBandManagerService.resetConnection();
                    AppSettings.getInstance().setSearchPending();
                    Toaster.showToast(context, R.string.miband_found, true);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("miband_status").putExtra("status", 4));
                    return true;
                }
            }
        }
        return false;
    }
    
    private void scheduleSearchTimeout() {
        // At 45 s while still searching, the tools screen opens 10 s later and the search ends 15
        // s later; if queuing fails, the search ends now. The 95 s timeout then finds DONE and
        // does nothing.
        if (state == ConnectionState.SEARCHING || state == ConnectionState.SEARCHING_BGT) {
            if (launchActivityDelayed(context, 10 * 1000)) {
                // The shared handler runs on the main thread's Looper.
                handler.postDelayed(() -> onSearchTimeout(), 15 * 1000);
            } else {
                onSearchTimeout();
            }
        }
    }
    
    private void checkConnecting() {
        // At 120 s while still connecting, the service stops watching its connection.
        if (state == ConnectionState.CONNECTING || state == ConnectionState.CONNECTING_BGT) {
            MiBandManagerService.stopConnectionWatch();
        }
    }
    
    
    private void requestStatus(DialogInterface di) {
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("miband_status_request"));
    }

    private static boolean hasNotificationAccess(Context context) {
        // Access counts as granted when this package is among the enabled notification listener
        // packages.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    private void openNotificationAccessSettings() {
        context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    private static boolean isBandConnected() {
        // True only when the service holds a token whose connection is up.
        return MiBandManagerService.getToken() != null && MiBandManagerService.getToken().isConnected();
    }

    /** A band by its Bluetooth name. */
    private static boolean isMiBand(Context context, BluetoothDevice device) {
        String name = device.getName();
        // Only the "MI" prefix ignores case: "mixer" matches, while "Wristband" does not, since
        // "Band" needs a capital B.
        return name != null && (name.toUpperCase().startsWith("MI") || name.contains("Band") || name.startsWith("Amazfit"));
    }

    /** In battery saver the search runs less often. */
    private static boolean isSlowMode(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing power service counts as normal mode.
        return power != null && power.isPowerSaveMode();
    }

    /** Opens the band's app so it connects the band; the given screen follows after the delay. */
    private static void launchBandApp(Context context, Intent then, long delayMs) {
        // The first package with a launch intent is started and the rest are skipped; the given
        // intent is queued even if no app was started.
        for (String app : BAND_APPS) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(app);
            if (launch != null) {
                context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            }
        }
        if (then != null)
            scheduleLaunch(context, then, delayMs);
    }

    private static boolean scheduleLaunch(Context context, Intent intent, long delayMs) {
        // A new main-looper handler per call keeps these launches outside the wizard's handler, so
        // destroy does not cancel them. The new-task flag is added to the intent that was passed
        // in.
        return new Handler(Looper.getMainLooper()).postDelayed(
                () -> context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)), delayMs);
    }

    private void startSearching() {
        detectBandConnection();
    }

    /** Nothing found among the connected devices: the band's app is asked to connect the band. */
    private void stopSearching() {
        show(context, null, 0);
    }

    private void onSavedBandConnected() {
        // The saved band is already connected by the system, so the service connection is reset
        // and the connecting timeline starts.
        MiBandManagerService.resetConnection();
        startSearch();
    }

    private void onOtherBandConnected() {
        // A newly accepted band reaches startSearch through the status broadcast; otherwise
        // startSearch is called here, so either path starts the connecting timeline.
        if (!onDeviceFound(context, otherBand))
            startSearch();
    }
}

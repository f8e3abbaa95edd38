/*
 * Looks for an already connected fitness band among the system's GATT connections and schedules
 * delayed callbacks from the result. If no band turns up, it stops searching and schedules a
 * progress check and a timeout instead. Its other methods react to connection state: they relaunch
 * MiBandToolsActivity, retry connecting, or end the search. They also handle dismissal and retry
 * of the status dialogs.
 */
package autodetect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.service.MiBandManagerService;

import java.util.List;

public class AutoDetectNotFoundDialog {

    private boolean dismissed = false;
    /**
     * While this is null, detection skips the Bluetooth lookup and goes straight to the
     * stop-and-wait path.
     */
    private Context hostContext = null;

    private void onDismissed(DialogInterface dialog) {
        dismissed = true;
        StatusDialog.setDismissed(true);
    }

    private void detectBandConnection() {
        if (hostContext != null && !BandPreferences.getInstance().isConnected()) {
            try {
                // Look through the GATT devices the system already has connected
                BluetoothManager btManager = (BluetoothManager) hostContext.getSystemService(Context.BLUETOOTH_SERVICE);
                if (btManager != null) {
                    List<BluetoothDevice> btConnectedDevices = btManager.getConnectedDevices(BluetoothProfile.GATT);
                    if (btConnectedDevices != null) {
                        BluetoothDevice potentialBands = null;
                        for (BluetoothDevice dev : btConnectedDevices) {
                            // A saved band is remembered but the loop keeps going, so the last
                            // saved match wins. Any other device that passes isMiBand ends the
                            // scan at once.
                            if (BandPreferences.getInstance().isSavedBand(dev)) {
                                potentialBands = dev;
                            } else if (isMiBand(hostContext, dev)) {
                                new Handler().postDelayed(this::onOtherBandConnected, 5000);
                                return;
                            }
                        }
                        // The saved band is connected
                        if (potentialBands != null && isMiBand(hostContext, potentialBands)) {
                            new Handler().postDelayed(this::onSavedBandConnected, 5000);
                            return;
                        }
                    }
                }
            } catch (Throwable ex) {
            }
        }
        // Both delays count from now, so the timeout fires 50 s after the progress check (95 s
        // minus 45 s).
        stopSearching();
        new Handler().postDelayed(this::checkSearchProgress, 45000);
        new Handler().postDelayed(this::onSearchTimeout, 95000);
    }

    private void checkConnectingTimeout() {
        // Only while a connect attempt is pending does it schedule a relaunch 10 s later.
        if (state == ConnectionState.CONNECTING || state == ConnectionState.CONNECTING_BGT) {
            launchActivityDelayed(hostContext, 10000);
        }
    }

    /**
     * Launches MiBandToolsActivity after the given delay.
     */
    public static boolean launchActivityDelayed(Context context, long delayMs) {
        // A null context schedules nothing and reports false.
        if (context == null) {
            return false;
        }
        // The application context outlives the caller, so the delayed launch does not depend on
        // it.
        final Context appContext = context.getApplicationContext();
        final Intent launchIntent = new Intent(appContext, MiBandToolsActivity.class);
        return scheduleLaunch(appContext, launchIntent, delayMs);
    }

    private void showNotFoundDialog(DialogInterface dialog) {
        // The dialog is marked dismissed and its close listener is set before it is shown.
        StatusDialog.setDismissed(true);
        StatusDialog.setOnCloseListener(closedDialog -> onDialogClosed(closedDialog), false);
        StatusDialog.show(hostContext, false);
    }

    private void onSearchTimeout() {
        // Acts only while still searching, so a state already reached by a connection is left
        // alone.
        if (state == ConnectionState.SEARCHING || state == ConnectionState.SEARCHING_BGT) {
            stopSearching();
            setState(ConnectionState.DONE_NOT_FOUND);
        }
    }

    private void onRetryClicked(DialogInterface dialog) {
        // Ask for the current band status
        BroadcastHelper.getInstance(hostContext)
                .sendBroadcast(new Intent("miband_status_request"));
    }

    private void requestBandStatus() {
        // Any state other than the two connecting states does nothing.
        if (state == ConnectionState.CONNECTING || state == ConnectionState.CONNECTING_BGT) {
            MiBandManagerService.retryConnect();
        }
    }
}

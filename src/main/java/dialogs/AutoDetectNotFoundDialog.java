/*
 * Manages band auto-detection: it rate-limits searches through a stored last-detect time, saves
 * and binds a newly seen known band, stops a timed-out search, and forwards dialog dismissal.
 * Searches and found bands share state in AppSettings: the last-detect time, the saved band
 * address and the pending-search flag.
 */
package dialogs;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.service.MiBandManagerService;

public class AutoDetectNotFoundDialog {

    private Context context;
    private DialogInterface.OnDismissListener onDismissListener;
    private boolean showing;
    
    /**
     * Returns true only when the band is unsupported and the wait has passed. Example: in slow
     * mode the wait is 3,600,000 ms, so a search 1,000,000 ms after the last one returns false and
     * shows the search-again prompt.
     */
    private boolean checkAndScheduleSearch(Context context) {
        if (!BandUtils.isSupported(context)) {
            // in slow mode at least 1 h between searches, otherwise 5 min
            int schedule = BandUtils.isSlowMode(context) ? 60 * 60 * 1000 : 5 * 60 * 1000;

            // A stored time of 0 always allows a search. Math.abs also lets a stored time far in
            // the future pass.
            if (!(AppSettings.getSettings().getLastDetectTime() == 0 || Math.abs(System.currentTimeMillis() - AppSettings.getSettings().getLastDetectTime()) > schedule)) {
                if (BandUtils.isSlowMode(context)) {
                    BandUtils.showSearchAgain(context);                
                }
                return false;
            }
            
            // remember the time of this search
            AppSettings.getSettings().setLastDetectTime(System.currentTimeMillis());
            AppSettings.getSettings().setSearchPending();
            return true;
        } else {
            // reset the last search time
            if (!BandUtils.isSlowMode(context)) {
                // Storing 0 lets the next unsupported check search at once.
                AppSettings.getSettings().setLastDetectTime(0L);
                AppSettings.getSettings().setSearchPending();
            }
            return false;
        }
    }
    
    /**
     * Acts only while no band is connected and the device is a known band whose address differs
     * from the saved one, ignoring case. It saves the address before binding and then broadcasts
     * status 4.
     */
    public static boolean onDeviceFound(Context context, BluetoothDevice device) {
        if (context != null && device != null && !BandAddresses.isIgnored(device.getAddress()))  {
            if (!AppSettings.getSettings().isBandConnected()) {
                if (BandDevices.isKnownBand(device) && !device.getAddress().equalsIgnoreCase(AppSettings.getSettings().getBandAddress())) {
                    AppSettings.getSettings().saveBandAddress(device.getAddress());
                    BandDevices.bindDevice(device);
                    AppSettings.getSettings().setSearchPending();
                    BandUtils.showMessage(context, R.string.miband_found, true);
                    LocalBroadcaster.getManager(context).sendBroadcast(new Intent("miband_status").putExtra("status", 4));
                    return true;
                }
            }
        }
        return false;
    }
    
    private void scheduleSearchTimeout() {
        if (state == ConnectionState.SEARCHING || state == ConnectionState.SEARCHING_BGT) {
            // The timeout only starts when buttonAction returns true. The no-argument Handler
            // needs the calling thread to have a Looper.
            if (buttonAction(context, 10 * 1000)) {
                new Handler().postDelayed(() -> stopSearch(), 15 * 1000);
            } else {
                stopSearch();
            }
        }
    }
    
    private void checkConnecting() {
        if (state == ConnectionState.CONNECTING || state == ConnectionState.CONNECTING_BGT) {
            MiBandManagerService.stopConnectionWatch();
        }
    }
    
    private void onDismissed(DialogInterface di) {
        // Clears the flag before the listener runs, so the listener sees the dialog as closed.
        showing = false;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(di);
        }
    }
    
    private void requestStatus(DialogInterface di) {
        // Asks local receivers to report the current band status.
        LocalBroadcaster.getManager(this.context).sendBroadcast(new Intent("miband_status_request"));
    }

}

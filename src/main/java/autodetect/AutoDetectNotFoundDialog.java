package autodetect;
import android.content.Context;
import android.content.Intent;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.service.MiBandManagerService;

public class AutoDetectNotFoundDialog {
    private Context context;

    /**
     * Returns true only when Mi Fit is installed and has been launched. A null context, a missing
     * app or any thrown error all give false.
     */
    public static boolean show(Context context, Intent cannotFindDeviceDialogIntent, long showCannotFindDeviceIfDiffersByMsThen) {
        if (context == null) {
            return false;
        }
        try {
            // Later calls get the application context, which, unlike an Activity, is not tied to a
            // screen's lifecycle.
            context = context.getApplicationContext();

            // only hand over to Mi Fit when it is available
            if (MiFitLauncher.isInstalled(context, MiFitApp.get())) {
                ToastUtils.show(context, R.string.autodetect_searching_mi_fit, true);
                MiFitLauncher.launch(context, cannotFindDeviceDialogIntent, false, showCannotFindDeviceIfDiffersByMsThen);
                return true;
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    private AppDialog createSearchingDialog() {
        return new AppDialog.Builder(context)
                .title(R.string.autodetect_searching_title)
                .content(R.string.autodetect_searching_content)
                .iconRes(R.drawable.ic_bluetooth_searching_black_48dp)
                .limitIconSize()
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .build();
    }

    private AppDialog createConnectingDialog() {
        return new AppDialog.Builder(context)
                .title(R.string.autodetect_connecting_title)
                .content(R.string.autodetect_connecting_content)
                .iconRes(R.drawable.ic_bluetooth_connected_black_48dp)
                .limitIconSize()
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .build();
    }

    private void stopServiceIfConnecting() {
        if (this.state == ConnectionState.CONNECTING || this.state == ConnectionState.CONNECTING_BGT) {
            MiBandManagerService.stop();
        }
    }

    /**
     * Stops the service like stopServiceIfConnecting and also sets the icon to DONE_NOT_CONNECTED.
     * Both CONNECTING states count, and any other state changes nothing.
     */
    private void resetIfConnecting() {
        if (this.state == ConnectionState.CONNECTING || this.state == ConnectionState.CONNECTING_BGT) {
            MiBandManagerService.stop();
            icon(ConnectionState.DONE_NOT_CONNECTED);
        }
    }

    private void notifyIfConnecting() {
        if (this.state == ConnectionState.CONNECTING || this.state == ConnectionState.CONNECTING_BGT) {
            onStillConnecting();
        }
    }

}

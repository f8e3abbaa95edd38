/*
 * Builds and shows a two-button dialog; the positive button passes the context and
 * PackageChecker's install state to MifitHelper to open an install page, while the negative button
 * closes the dialog, clears the stored reference, then shows a message or calls launchMifit.
 */
package dialog;
import android.content.Context;
import android.content.DialogInterface;
import cz.fendezo.mibandtools.R;

public class AutoDetectNotFoundDialog {

    private Context context;

    private DialogBuilder installDialog;
    private boolean autoDismiss;
    private DialogInterface.OnDismissListener dismissListener;

    private boolean cancelable;

    /**
     * Because autoDismiss is false and outside touches are ignored, the dialog stays open after
     * the positive button and closes only through the negative listener's explicit dismiss.
     */
    private DialogBuilder createBuilder() {
        return new DialogBuilder.Builder(context)
                .title(R.string.autodetect_install_mifit_title)
                .setMessage(R.string.autodetect_install_mifit_content)
                .setFlags(4096)
                .setPositiveButton(R.string.install_now)
                .setNegativeButton(R.string.cancel)
                .cancelable(false)
                .dismissOnTouchOutside(false)
                .autoDismiss(false)
                .setIcon(R.mipmap.ic_launcher)
                .applyDefaults()
                .setPositiveListener(new DialogBuilder.OnActionListener() {
                    @Override
                    public void onClick(DialogBuilder dialog, ButtonAction which) {
                        MifitHelper.openInstallPage(AutoDetectNotFoundDialog.this.context, PackageChecker.isMifitInstalled());
                    }
                })
                .setNegativeListener(new DialogBuilder.OnActionListener() {
                    @Override
                    public void onClick(DialogBuilder dialog, ButtonAction which) {
                        dialog.dismiss();
                        // Drops the held reference once the dialog is gone.
                        AutoDetectNotFoundDialog.this.installDialog = null;

                        // Shows the not-installed message instead of launching when canOpenMifit
                        // is false.
                        if (!MifitHelper.canOpenMifit(AutoDetectNotFoundDialog.this.context, PackageChecker.isMifitInstalled())) {
                            Notifier.showMessage(AutoDetectNotFoundDialog.this.context, R.string.autodetect_install_mifit_not_installed, true);
                        } else {
                            AutoDetectNotFoundDialog.this.launchMifit();
                        }
                    }
                })
                .show();
    }
}

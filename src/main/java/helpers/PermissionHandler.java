/*
 * Reacts to permission-request outcomes by showing a toast with the permission-required message
 * from the application context when permissions are denied; it never asks for a rationale.
 */
package helpers;

import cz.fendezo.mibandtools.MiBandToolsApplication;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.utils.PermissionUtils;

import java.util.List;

import util.Toaster;

public final class PermissionHandler {

    /**
     * Ignores both arguments, so the same toast appears whatever was denied.
     */
    public static void onPermissionDenied(PermissionUtils.PermissionCallback callback, List<String> permissions) {
        Toaster.showToast(MiBandToolsApplication.getContext(), R.string.permission_required_denied_toast, true);
    }

    public static boolean shouldShowRationale(PermissionUtils.PermissionCallback callback, List<String> permissions) {
        return false;
    }
}

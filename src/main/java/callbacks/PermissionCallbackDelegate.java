/*
 * Adapts PermissionUtils' permission callback by forwarding each event to static methods: the
 * grant goes to the same-package PermissionHandler with the stored handler, while denial and
 * rationale go to helpers.PermissionHandler with this delegate and the permission list.
 */
package callbacks;

import cz.fendezo.mibandtools.utils.PermissionUtils;

import java.util.List;

public final class PermissionCallbackDelegate
        implements PermissionUtils.PermissionCallback {
    public final PermissionHandler permissionHandler;

    public PermissionCallbackDelegate(PermissionHandler permissionHandler) {
        this.permissionHandler = permissionHandler;
    }

    @Override
    public final void onPermissionsGranted() {
        PermissionHandler.handleGranted(permissionHandler);
    }

    @Override
    public void onPermissionsDenied(List list) {
        helpers.PermissionHandler.onPermissionDenied(this,
                list);
    }

    @Override
    public boolean shouldShowRationale(List list) {
        // The helper's boolean is returned unchanged as the rationale decision.
        return helpers.PermissionHandler.shouldShowRationale(this,
                list);
    }
}

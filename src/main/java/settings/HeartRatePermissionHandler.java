/*
 * Connects the body-sensor permission request, made when heart-rate monitoring is switched on,
 * back to its preference listener. A grant goes to the listener. Denial and rationale decisions go
 * to shared default handlers.
 */
package settings;

import cz.fendezo.mibandtools.utils.PermissionUtils;

import java.util.List;

import permissions.PermissionCallbackDefaults;

public final class HeartRatePermissionHandler implements PermissionUtils.PermissionCallback {

    public final HeartRateSettings$12 preferenceListener;

    public HeartRatePermissionHandler(HeartRateSettings$12 preferenceListener) {
        this.preferenceListener = preferenceListener;
    }

    @Override
    public final void onPermissionGranted() {
        // Goes through the static accessor because the listener's grant handler is private.
        HeartRateSettings$12.notifyPermissionGranted(preferenceListener);
    }

    @Override
    public void onPermissionsDenied(List declinedPermissions) {
        PermissionCallbackDefaults.notifyPermissionsDenied(this, declinedPermissions);
    }

    @Override
    public boolean shouldShowRationale(List permissions) {
        return PermissionCallbackDefaults.shouldShowRationale(this, permissions);
    }
}

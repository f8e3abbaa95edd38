/*
 * Turns a permission result into a contact pick: a grant opens ContactPicker with the stored
 * context and listener, while denial handling and the rationale decision are handed to
 * PermissionHandler along with this widget.
 */
package cz.fendezo.mibandtools.widget;

import android.content.Context;

import cz.fendezo.mibandtools.utils.PermissionUtils;

import java.util.List;

import adapter.ArrayAdapterBase;

import helpers.PermissionHandler;

public final class PermissionWidget implements PermissionUtils.PermissionCallback {
    public final Context mContext;
    public final ArrayAdapterBase.Listener mResultListener;

    public PermissionWidget(Context context, ArrayAdapterBase.Listener callback) {
        mContext = context;
        mResultListener = callback;
    }

    @Override
    public final void onPermissionsGranted() {
        // The picked contact goes to mResultListener, not back through this callback.
        ContactPicker.pickContact(mContext, mResultListener);
    }

    @Override
    public void onPermissionsDenied(List deniedPermissions) {
        PermissionHandler.onPermissionDenied(this, deniedPermissions);
    }

    @Override
    public boolean shouldShowRationale(List deniedPermissions) {
        // The returned flag decides whether a rationale is shown.
        return PermissionHandler.shouldShowRationale(this, deniedPermissions);
    }
}

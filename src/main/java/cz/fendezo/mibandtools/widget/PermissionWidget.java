package cz.fendezo.mibandtools.widget;

import android.content.Context;

import cz.fendezo.mibandtools.utils.PermissionUtils;

import java.util.List;

import permissions.PermissionResults;

import permissionhelpers.PermissionWidgetHelper;

/**
 * Adapts PermissionUtils callbacks by forwarding each outcome to static handlers; context and
 * listener are fixed at construction.
 */
public final class PermissionWidget implements PermissionUtils.PermissionCallback {
    public final Context mContext;
    public final PermissionResults.ResultListener mResultListener;

    public PermissionWidget(Context context, PermissionResults.ResultListener callback) {
        mContext = context;
        mResultListener = callback;
    }

    @Override
    public final void onGranted() {
        // Only the stored context and listener are passed on.
        PermissionWidgetGrantHandler.handleGranted(mContext, mResultListener);
    }

    @Override
    public void onDenied(List deniedPermissions) {
        // The helper receives this instance along with the denied list.
        PermissionWidgetHelper.onDenied(this, deniedPermissions);
    }

    @Override
    public boolean shouldRetry(List deniedPermissions) {
        return PermissionWidgetHelper.shouldRetry(this, deniedPermissions);
    }
}

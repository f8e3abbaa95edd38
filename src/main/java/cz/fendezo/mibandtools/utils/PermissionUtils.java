package cz.fendezo.mibandtools.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import cz.fendezo.mibandtools.MiBandToolsApplication;

import java.util.List;

import helpers.PermissionHandler;
import permissions.PermissionVerifier;

/**
 * Runtime permissions: checks them, and asks the user for the missing ones through
 * {@link PermissionActivity}, which reports the answer to a {@link PermissionCallback}.
 */
public class PermissionUtils {

    public interface PermissionCallback {
        void onPermissionsGranted();

        /** By default a toast tells that the permission is required. */
        default void onPermissionsDenied(List<String> deniedPermissions) {
            PermissionHandler.onPermissionDenied(this, deniedPermissions);
        }

        /**
         * Asked before the request when the system advises explaining it; true means the callback
         * explains it itself and the request stops there. By default it does not.
         */
        default boolean shouldShowRationale(List<String> permissions) {
            return PermissionHandler.shouldShowRationale(this, permissions);
        }
    }

    public static final String SEND_SMS = "android.permission.SEND_SMS";
    public static final String CONTACTS = "android.permission.READ_CONTACTS";
    public static final String[] CONTACTS_PERMISSIONS = {CONTACTS};

    static PermissionCallback pendingCallback;

    public static final String[] BODY_SENSORS = {android.Manifest.permission.BODY_SENSORS};
    /** Heart-rate data goes to Google Fit as body data. */
    public static final String[] GOOGLE_FIT_PERMISSIONS = BODY_SENSORS;

    public static boolean hasPermission(String... permissions) {
        Context context = MiBandToolsApplication.getContext();
        for (String permission : permissions) {
            if (PermissionVerifier.verify(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(String[] permissions, PermissionCallback callback) {
        if (hasPermission(permissions)) {
            callback.onPermissionsGranted();
            return;
        }
        pendingCallback = callback;
        Context context = MiBandToolsApplication.getContext();
        context.startActivity(new Intent(context, PermissionActivity.class)
                .putExtra(PermissionActivity.EXTRA_PERMISSIONS, permissions)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

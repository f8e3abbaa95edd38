package permissions;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.support.v4.app.AppOpsManagerCompat;

/**
 * Combines Context.checkPermission with the permission's app op; -2 means the permission passed
 * but its app op is not allowed.
 */
final public class PermissionVerifier {
    /**
     * Checks a permission for the current process, its uid and this app's package.
     *
     * @param context Context
     * @param permission Permission string to verify
     * @return PERMISSION_GRANTED if granted, PERMISSION_DENIED if denied, -2 if the matching app op is not allowed
     */
    public static int verify(Context context, String permission) {
        // Passing this app's own package skips the uid lookup, so the app op is checked for
        // exactly this package.
        return verifyPermissionForPackage(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
    }

    /**
     * Checks a permission through Context.checkPermission and then the app op that belongs to it
     * for the given package.
     *
     * @param context Context
     * @param permission to check
     * @param pid of the process to check
     * @param uid of the process to check
     * @param packageName of the process to check; when null, the first package of the uid is used
     * @return PERMISSION_GRANTED if granted, PERMISSION_DENIED if denied, -2 if the matching app op is not allowed
     */
    public static int verifyPermissionForPackage(Context context, String permission, int pid, int uid, String packageName) {
        final int result = context.checkPermission(permission, pid, uid);
        // A denied permission returns at once; its app op is never consulted.
        if (result == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }
        final String appopPerm = AppOpsManagerCompat.permissionToOp(permission);
        if (appopPerm == null) { // Not handled with an Appop
            return PackageManager.PERMISSION_GRANTED;
        }
        if (packageName == null) {
            String[] packages = context.getPackageManager().getPackagesForUid(uid);
            // A uid with no packages is reported as denied, not -2.
            if (packages == null || packages.length <= 0) {
                return PackageManager.PERMISSION_DENIED;
            }
            // For a shared uid only the first listed package is checked.
            packageName = packages[0];
        }
        // Any mode other than MODE_ALLOWED, such as ignored or errored, yields -2.
        if (AppOpsManagerCompat.noteProxyOpNoThrow(context, appopPerm, packageName) != AppOpsManager.MODE_ALLOWED) {
            return -2;
        }
        // Both the permission and its app op are granted
        return PackageManager.PERMISSION_GRANTED;
    }
}

/*
 * Notes a proxy app operation through AppOpsManager's non-throwing variant and returns its mode.
 */
package android.support.v4.app;

import android.app.AppOpsManager;

public final class AppOpsCompat {
    public static int noteProxyOp(AppOpsManager appOpsManager, String str, String str2) {
        return appOpsManager.noteProxyOpNoThrow(str, str2);
    }
}

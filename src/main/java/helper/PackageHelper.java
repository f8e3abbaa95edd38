/*
 * Three stateless lookups on other apps, each through the caller's context. isAppRunning scans the
 * running processes for one whose name equals the package name. launchApp starts the package's
 * launcher intent in a new task. findComponent resolves the first broadcast receiver of an action
 * inside one package.
 */
package helper;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/** Other apps: whether one runs, starting it, and its receiver of an action. */
public class PackageHelper {

    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing activity manager and a null process list both give false. A process named
        // after the package plus a suffix such as ":remote" doesn't count, since the match is
        // exact.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null)
            for (ActivityManager.RunningAppProcessInfo process : processes)
                if (process.processName.equals(packageName))
                    return true;
        return false;
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package without a launcher activity yields no intent, so nothing starts.
        if (intent != null)
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The package's receiver of the action, null when it has none (or no package is given). */
    public static ComponentName findComponent(Context context, String packageName, String action) {
        if (packageName == null || packageName.isEmpty())
            return null;
        // Restricting the intent to the package means only that app's receivers are returned; the
        // first one is used when several match.
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(new Intent(action).setPackage(packageName), 0);
        return receivers == null || receivers.isEmpty() ? null
                : new ComponentName(receivers.get(0).activityInfo.packageName, receivers.get(0).activityInfo.name);
    }
}

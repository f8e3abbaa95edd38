package utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Looks at other installed apps.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** True if any one of the packages is installed. */
    public static boolean isAnyInstalled(Context context, String... packageNames) {
        for (String packageName : packageNames) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}

/*
 * Returns the context's PackageManager from a static helper; the class cannot be instantiated.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageWrappers {

    private PackageWrappers() {
    }

    public static PackageManager packageManager(Context context) {
        return context.getPackageManager();
    }
}

/*
 * Passes an Icon straight to getResPackage, which accepts only resource-type icons.
 */
package drawable;

import android.graphics.drawable.Icon;

public final class IconPackageHelper {
    public static String getResPackageName(Icon icon) {
        return icon.getResPackage();
    }
}

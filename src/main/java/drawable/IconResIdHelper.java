/*
 * Returns the resource id from Icon.getResId, valid only for resource icons.
 */
package drawable;

import android.graphics.drawable.Icon;

public final class IconResIdHelper {
    public static int getIconResId(Icon icon) {
        return icon.getResId();
    }
}

/*
 * Loads a drawable resource through ContextCompat, which picks the call that the device's Android
 * version supports.
 */
package graphics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/** Images of the app's resources. */
public class Images {

    public static Drawable loadIcon(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}

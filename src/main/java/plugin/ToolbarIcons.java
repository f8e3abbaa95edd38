/*
 * Supplies the support library's material back arrow as the drawable for the edit screens'
 * toolbar.
 */
package plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/** Icons of the edit screens' toolbar. */
public class ToolbarIcons {

    public static Drawable getBackIcon(Context context) {
        return ContextCompat.getDrawable(context, android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
    }
}

/*
 * Contract for resolving themed drawables and setting view backgrounds or button images;
 * ImageHelperFactory picks the implementation by platform version.
 */
package imagehelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

public interface ImageHelper {
    Drawable getDrawable(Context context, int attr);
    void applyBackground(View view, Drawable drawable);
    void setButtonImage(ImageButton button, int resId);
    void setBackground(View view, Drawable drawable);
}

/*
 * Helper for API 16 and up: backgrounds go through View.setBackground, and a button image is shown
 * as the button's background, loaded from the resource id.
 */
package imagehelper;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

@TargetApi(16)
public class ImageHelperApi16 extends BaseImageHelper{


    public ImageHelperApi16(Context context) {
        super(context);
    }

    @Override
    public void setButtonImage(ImageButton button, int resId) {
        setBackground(button, context.getResources().getDrawable(resId));

    }
    @Override
    public void setBackground(View view, Drawable drawable) {
        // A null view is skipped instead of dereferenced.
        if (null != view) {
            view.setBackground(drawable);
        }
    }
}

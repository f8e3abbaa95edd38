/*
 * Version-21 helper that shows a button image as the ImageButton's image via setImageResource
 * rather than as its background.
 */
package imagehelper;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.ImageButton;

@TargetApi(21)
public class ImageHelperApi21 extends ImageHelperApi19{
    public ImageHelperApi21(Context context) {
        super(context);
    }

    @Override
    public void setButtonImage(ImageButton button, int resId) {
        button.setImageResource(resId);
    }
}

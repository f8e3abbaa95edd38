/*
 * Version-19 helper that inherits all behavior from ImageHelperApi16 unchanged.
 */
package imagehelper;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(19)
public class ImageHelperApi19 extends ImageHelperApi16{
    public ImageHelperApi19(Context context) {
        super(context);
    }
}

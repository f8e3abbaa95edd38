/*
 * Maps the running SDK level to a helper class.
 */
package imagehelper;

import android.content.Context;
import android.os.Build;

public class ImageHelperFactory {
    // Picks the helper matching the running platform version.
    public static ImageHelper create(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Any level above 19, for example 20, gets the API 21 helper; levels below 19 get the API
        // 16 helper.
        if (sdkInt > 19) {
            return  new ImageHelperApi21(context);
        }else if(sdkInt == 19){
            return  new ImageHelperApi19(context);
        }else{
            return new ImageHelperApi16(context);
        }
    }
}

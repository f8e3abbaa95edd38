/*
 * Lets implementers expose and replace the inner Drawable they delegate to.
 */
package drawable;

import android.graphics.drawable.Drawable;

public interface WrappedDrawable {
   Drawable getWrappedDrawable();
   void setWrappedDrawable(Drawable drawable);
}

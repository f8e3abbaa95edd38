/*
 * Lets implementers accept a tint colour, colour state list or blend mode.
 */
package drawable;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface Tintable {
   void setTint(int i);
   void setTintList(ColorStateList colorStateList);
   void setTintMode(PorterDuff.Mode mode);
}

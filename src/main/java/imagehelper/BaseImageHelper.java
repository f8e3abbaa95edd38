/*
 * Default ImageHelper: resolves a theme attribute to a Drawable and routes applyBackground through
 * setBackground; setButtonImage and setBackground throw here, so subclasses override them.
 */
package imagehelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

public class BaseImageHelper implements ImageHelper {
    protected Context context;

    public BaseImageHelper(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(Context context, int attr) {
        // The attribute goes in a one-element array, so its drawable sits at index 0; recycle
        // releases the TypedArray once read.
        TypedArray array =  context.obtainStyledAttributes(new int[] { attr });
        Drawable drawable = array.getDrawable(0);
        array.recycle();
        return drawable;
    }

    @Override
    public void applyBackground(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    @Override
    public void setButtonImage(ImageButton button, int resId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBackground(View view, Drawable drawable) {
        throw null;
    }
}

/*
 * Static helpers for building view drawables: converting density-independent values to pixels,
 * reading a color from the current theme, and composing state-list and padded layered drawables.
 * createStateDrawable relies on getThemeColor with ThemeAttrs.ATTRS_04, and dpToPx delegates to
 * toPixelsFloat. No state is kept between calls.
 */
package l11ll1ll11l111lllll1lllll1l1111ll1l1l11l1llll1llll11l1llll11l1l1111111llll1l1111l1lllll11lll1ll1l1ll1l1llll1l1111l1l11l1l111l1111ll111ll11l1ll1l111l1l111111l1lllll1ll111l11111l1l111llll111ll1lll1l1l1ll11111l111l1ll11ll11l1l1111ll1lll1111ll1l1l1l1111l1l1l1;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;

import java.lang.reflect.Method;

class DrawableUtils {

    public static int dpToPx(Context context, int dp) {
        // The cast truncates rather than rounds, so 3 dp at density 1.5 gives 4.5 and returns 4.
        return (int) toPixelsFloat(context, dp);
    }

    // Builds and returns the activated-state drawable.
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Drawable createStateDrawable(final View view) {
        final Context context = view.getContext();

        final StateListDrawable drawable = new StateListDrawable();
        final int color = getThemeColor(context, ThemeAttrs.ATTRS_04);
        // StateListDrawable uses the first state that matches, so the wildcard entry must be added
        // last or it would hide the activated color.
        drawable.addState(new int[] {android.R.attr.state_activated},
                new ColorDrawable(color));
        drawable.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));

        return drawable;
    }

    public static float toPixelsFloat(Context context, int dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources()
                .getDisplayMetrics());
    }

    public static Drawable createBorderDrawable(Drawable drawable, int borderWidth) {
        // Build the border drawable, which is just a gradient.
        final int borderWidth2 = borderWidth * 2;
        final GradientDrawable border = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.TRANSPARENT,
                        Color.TRANSPARENT});
        // The border layer is fully transparent, so it only widens the result by borderWidth on
        // each side; a 48x48 drawable with borderWidth 4 becomes 56x56.
        border.setSize(drawable.getIntrinsicWidth() + borderWidth2, drawable.getIntrinsicHeight()
                + borderWidth2);

        final InsetDrawable inset = new InsetDrawable(drawable, borderWidth);
        return new LayerDrawable(new Drawable[] {border, inset});
    }

    static Object invokeQuietly(Method method, Object receiver, Object... args) {
        try {
            // Any exception, including one thrown inside the invoked method, is printed and
            // becomes null, so callers cannot tell a failure from a null or void result.
            return method.invoke(receiver, args);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static int getThemeColor(Context context, int attr) {
        final TypedArray ta = context.obtainStyledAttributes(new int[] {attr});
        // The default of 0 makes a missing attribute resolve to transparent; recycle must come
        // after the read because the array is handed back for reuse.
        final int colorValue = ta.getColor(0, 0);
        ta.recycle();
        return colorValue;
    }
}

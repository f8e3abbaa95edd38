package model;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** An item shown with a drawable; util.ApiLevelHelper takes its colour from it. */
public interface DrawableItem {
    /** Where the drawable comes from; null when the item has none. */
    Object getSource();

    Drawable loadDrawable(Context context);
}

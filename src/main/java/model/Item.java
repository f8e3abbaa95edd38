package model;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** A row of the apps list: one notification rule. */
public interface Item extends Comparable<Item> {

    String getLabel();

    Drawable getIcon(Context context);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    int getColor();

    Drawable getVibrationIcon(Context context);

    /** The content filter shown under the name, null when none. */
    String getDescription();

    /** Whether the content filter lets matching notifications through (+) or stops them (-). */
    boolean isIncluded();
}

/*
 * A thin subclass of the framework Preference: its four constructors only forward to the matching
 * super constructors. The colour, icon and time preferences build on it.
 */
package cz.fendezo.mibandtools.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's plain preference; the preference screens name this class in their XML.
 */
public class Preference extends android.preference.Preference {

    public Preference(Context context) {
        super(context);
    }

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Preference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

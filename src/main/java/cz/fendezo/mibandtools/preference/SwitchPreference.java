/*
 * Wraps the framework SwitchPreference unchanged. Each of the four constructors passes its
 * arguments to the super constructor with the same signature, so inflation with or without style
 * arguments works as for the framework class.
 */
package cz.fendezo.mibandtools.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's switch preference; the preference screens name this class in their XML.
 */
public class SwitchPreference extends android.preference.SwitchPreference {

    public SwitchPreference(Context context) {
        super(context);
    }

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

package cz.fendezo.mibandtools.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's check box preference; the preference screens name this class in their XML.
 */
public class CheckBoxPreference extends android.preference.CheckBoxPreference {

    public CheckBoxPreference(Context context) {
        super(context);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

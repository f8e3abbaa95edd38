package cz.fendezo.mibandtools.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's list preference; the preference screens name this class in their XML.
 */
public class ListPreference extends android.preference.ListPreference {

    public ListPreference(Context context) {
        super(context);
    }

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Shows these texts as the entries. */
    public void setOptions(CharSequence[] options) {
        setEntries(options);
    }

    /** One entry per item: its name shown, its value stored. */
    public <T> void setItems(java.util.List<T> items, java.util.function.Function<T, String> name, java.util.function.Function<T, String> value) {
        CharSequence[] entries = new CharSequence[items == null ? 0 : items.size()];
        CharSequence[] values = new CharSequence[entries.length];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = name.apply(items.get(i));
            values[i] = value.apply(items.get(i));
        }
        setEntries(entries);
        setEntryValues(values);
    }
}

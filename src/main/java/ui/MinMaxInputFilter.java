/*
 * Checks the field's text as it would read after the edit; with min 1 and max 31, typing 4 after 3
 * gives 34 and is refused.
 */
package ui;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets through only edits that leave a whole number from min to max in the field.
 */
public class MinMaxInputFilter implements InputFilter {

    private final int min;
    private final int max;

    public MinMaxInputFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        // An empty field is let through so it can be cleared; null keeps the edit, an empty string
        // drops it.
        if (result.isEmpty())
            return null;
        try {
            int value = Integer.parseInt(result);
            return value >= min && value <= max ? null : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}

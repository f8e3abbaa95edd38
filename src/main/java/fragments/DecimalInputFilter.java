package fragments;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets through only a number up to max with at most the given decimals; '.' and ','
 * both separate the decimals. The minimum cannot be checked while a value is still being typed.
 */
public class DecimalInputFilter implements InputFilter {

    private final double min;
    private final double max;
    private final int decimals;

    public DecimalInputFilter(double min, double max, int decimals) {
        this.min = min;
        this.max = max;
        this.decimals = decimals;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = (dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length())).replace(',', '.');
        if (result.isEmpty())
            return null;
        if (!result.matches("\\d*(\\.\\d{0," + decimals + "})?"))
            return "";
        double value = result.equals(".") ? 0 : Double.parseDouble(result);
        return value <= max ? null : "";
    }
}

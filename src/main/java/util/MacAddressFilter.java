package util;

import android.text.InputFilter;
import android.text.Spanned;

/** Lets only the characters of a Bluetooth address into a text field: hex digits and ':' or '-'. */
public class MacAddressFilter implements InputFilter {

    public static final MacAddressFilter INSTANCE = new MacAddressFilter();

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.digit(c, 16) >= 0 || c == ':' || c == '-')
                kept.append(c);
        }
        return kept.length() == end - start ? null : kept;
    }
}

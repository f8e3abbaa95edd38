package util;

import android.content.Context;

import filter.BaseFilter;

/** Custom vibration patterns, in the tokens the pattern editor writes (VC(count, length, delay)). */
public class Patterns {

    /** The rule's own vibration: its count, length and delay. */
    public static final int DEFAULT = 0;

    public static String create(Context context, BaseFilter rule, int kind) {
        return String.format("VC(%s, %s, %s)", rule.getVibrationCount(), rule.getVibrationLength(), rule.getVibrationDelay());
    }

    /** No vibration. */
    public static String none() {
        return "";
    }
}

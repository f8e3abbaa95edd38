/*
 * Static string and number helpers for a context. Matching, formatting and parsing pass straight
 * to AddressFilter, and getStrings resolves each resource id in order.
 */
package util;

import android.content.Context;

public final class Utils {

    private Utils() {
    }

    /** The texts of the string resources, in order. */
    public static String[] getStrings(Context context, int... stringIds) {
        // An empty id list gives an empty array.
        String[] strings = new String[stringIds.length];
        for (int i = 0; i < stringIds.length; i++)
            strings[i] = context.getString(stringIds[i]);
        return strings;
    }

    /** The text is the string resource's. */
    public static boolean matchesString(Context context, CharSequence text, int stringId) {
        return AddressFilter.containsText(context, text, stringId);
    }

    public static String formatNumber(double value) {
        return AddressFilter.formatDecimal(value);
    }

    public static double parseDouble(String text) {
        return AddressFilter.parseDoubleSafe(text);
    }
}

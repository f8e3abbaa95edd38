package helpers;

import android.content.Context;

import java.text.DecimalFormat;

/**
 * Texts with a number in them, in the singular for one and the plural otherwise.
 */
public class PluralHelper {

    public static String format(Context context, int singularRes, int pluralRes, double number) {
        return context.getString(number == 1 ? singularRes : pluralRes, new DecimalFormat("0.##").format(number));
    }
}

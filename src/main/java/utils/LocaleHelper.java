package utils;

import android.content.Context;

import java.util.Locale;

/**
 * The locale the app shows dates and texts in.
 */
public final class LocaleHelper {

    private LocaleHelper() {
    }

    /** The locale of the context's configuration; the JVM default without a context. */
    public static Locale getLocale(Context context) {
        if (context == null)
            return Locale.getDefault();
        return context.getResources().getConfiguration().locale;
    }
}

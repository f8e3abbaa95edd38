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

    /**
     * The context shown in the language chosen in the settings; the context itself when none is
     * chosen. The app's context wrapper (resources.AppContext) is built on it.
     */
    public static Context applyLocale(Context context) {
        String language = cz.fendezo.mibandtools.MiBandToolsApplication.getContext() == null ? "" : settings.AppSettings.getInstance().getLanguage();
        if (context == null || util.TextUtil.isEmpty(language))
            return context;
        android.content.res.Configuration configuration = new android.content.res.Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}

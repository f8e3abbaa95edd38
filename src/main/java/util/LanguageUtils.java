package util;

import android.content.Context;

import cz.fendezo.mibandtools.preference.CheckBoxPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import settings.AppSettings;

/**
 * The languages the app can be shown in, and the one chosen in the settings (the device's
 * language when none is chosen and the app has it, else English).
 */
public final class LanguageUtils {

    private static final String[] CODES = {"en", "cs", "de", "es", "fr", "it", "pl", "ru", "sk"};

    private LanguageUtils() {
    }

    public static final class Language {

        private final String code;

        Language(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public Locale getLocale() {
            return new Locale(code);
        }

        /** Makes this language the JVM's default locale. */
        public void apply(Context context) {
            Locale.setDefault(getLocale());
        }

        /** A check box titled with the language's own name. */
        public CheckBoxPreference createCheckBox(Context context) {
            CheckBoxPreference box = new CheckBoxPreference(context);
            String name = getLocale().getDisplayName(getLocale());
            box.setTitle(name.substring(0, 1).toUpperCase(getLocale()) + name.substring(1));
            box.setPersistent(false);
            return box;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Language && ((Language) o).code.equals(code);
        }

        @Override
        public int hashCode() {
            return code.hashCode();
        }
    }

    public static List<Language> getSupportedLanguages() {
        List<Language> languages = new ArrayList<>();
        for (String code : CODES)
            languages.add(new Language(code));
        return languages;
    }

    public static Language getCurrentLanguage(Context context) {
        String code = AppSettings.getInstance().getLanguage();
        if (TextUtil.isEmpty(code))
            code = Locale.getDefault().getLanguage();
        Language current = new Language(code);
        return getSupportedLanguages().contains(current) ? current : new Language(CODES[0]);
    }
}

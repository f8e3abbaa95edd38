package translit;

import android.icu.text.Transliterator;

/** Writes any script in plain Latin letters, through the platform's ICU transliterator. */
public class Latinizer {

    private static Transliterator transliterator;

    public static synchronized String latinize(String text) {
        if (transliterator == null)
            transliterator = Transliterator.getInstance("Any-Latin; Latin-ASCII");
        return transliterator.transliterate(text);
    }
}

/*
 * Loads TrueType fonts from the app's assets and keeps each Typeface in a shared static map keyed
 * by font name, so repeat requests reuse the loaded instance.
 */
package app;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {


    private static final HashMap<String, Typeface> fontCache = new HashMap<>();
    public static Typeface getTypeface(Context context, String fontname) {

        // Holding the map's lock across both the check and the insert stops two threads from
        // loading the same font twice.
        synchronized (fontCache) {



            if (!fontCache.containsKey(fontname)) {
                // For example, the name "Title" reads the asset "fonts/Title.ttf".
                Typeface tf = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", fontname));
                fontCache.put(fontname, tf);
                return tf;
            }else{
                return fontCache.get(fontname);
            }


        }

    }
}

package util;

import android.content.Context;
import android.graphics.Typeface;

import collection.TypefaceMap;

public class FontCache {

    private static final TypefaceMap<String, Typeface> CACHE = new TypefaceMap<String, Typeface>();

    // Loads "fonts/<name>" from the assets once and reuses it; returns null if it cannot be loaded.
    public static Typeface getTypeface(Context context, String name) {
        // Locking the whole lookup keeps concurrent callers from loading the same font twice.
        synchronized (CACHE) {
            if (!CACHE.containsKey(name)) {

                try {
                    Typeface t = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", name));
                    CACHE.put(name, t);
                    return t;
                } catch (RuntimeException e) {
                    // Failures are not cached, so later calls retry the load.
                    return null;
                }
            }
            return CACHE.get(name);
        }
    }
}

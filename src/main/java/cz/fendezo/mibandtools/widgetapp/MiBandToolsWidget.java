package cz.fendezo.mibandtools.widgetapp;

import android.content.Context;

/** The values the home-screen widget shows; a null value keeps the one shown. */
public class MiBandToolsWidget {

    private static final String[] KEYS = {"steps", "heart_rate", "sleep", "battery", "status"};

    public static void updateWidget(Context context, String... values) {
        if (context == null)
            return;
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("widget", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < values.length && i < KEYS.length; i++)
            if (values[i] != null)
                editor.putString(KEYS[i], values[i]);
        editor.apply();
    }
}

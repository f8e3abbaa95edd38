package util;

import android.content.Context;

import settings.AppSettings;

/** The nap as the rest of the app sees it. */
public class NapUtils {

    /** The band's button ends a nap's alert. */
    public static boolean isNapEnabled(Context context) {
        return AppSettings.getInstance().isNapButtonEnabled();
    }
}

package model;

import android.content.Context;

import cz.fendezo.mibandtools.MiBandToolsApplication;

/** The band values kept for display (the home-screen widget's), dropped when the band changes. */
public class DataCache {

    public static void clear() {
        Context context = MiBandToolsApplication.getContext();
        if (context != null)
            context.getSharedPreferences("widget", Context.MODE_PRIVATE).edit().clear().apply();
    }
}

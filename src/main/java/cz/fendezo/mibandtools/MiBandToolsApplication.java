package cz.fendezo.mibandtools;

import android.app.Application;
import android.content.Context;

/**
 * The application object; gives code without a Context of its own access to one.
 */
public class MiBandToolsApplication extends Application {

    private static MiBandToolsApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The image loader of the watch faces; its library's manifest provider isn't merged here.
        try {
            com.squareup.picasso.Picasso.setSingletonInstance(new com.squareup.picasso.Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
        }
    }

    public static MiBandToolsApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance == null ? null : instance.getApplicationContext();
    }
}

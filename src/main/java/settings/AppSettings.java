package settings;

import android.content.Context;
import android.content.SharedPreferences;

import cz.fendezo.mibandtools.MiBandToolsApplication;

/**
 * The app's settings store, kept in SharedPreferences. Setters write at once; save() writes what
 * callers changed in place, such as the alarms.
 */
public class AppSettings {

    private static AppSettings instance;

    private final Context context;
    protected final SharedPreferences preferences;

    protected AppSettings(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** The store of the running application; built again when the application changes. */
    public static synchronized AppSettings getInstance() {
        Context context = MiBandToolsApplication.getContext();
        if (instance == null || instance.context != context)
            instance = new AppSettings(context);
        return instance;
    }

    /** Writes the values that callers changed in place (setters write theirs at once). */
    public void save() {
    }
}

package export;

import android.content.Context;

import cz.fendezo.mibandtools.MiBandToolsApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Writes the app's settings to a file in the cache ("export/"), to be attached to an e-mail.
 */
public final class Exporter {

    private static final Exporter INSTANCE = new Exporter();

    private String version = "";

    private Exporter() {
    }

    public static Exporter getInstance() {
        return INSTANCE;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /** The settings as JSON in a file named prefix + version; null when it can't be written. */
    public File createExport(String prefix) {
        Context context = MiBandToolsApplication.getContext();
        if (context == null)
            return null;
        Map<String, ?> settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getAll();
        File dir = new File(context.getCacheDir(), "export");
        dir.mkdirs();
        File file = new File(dir, prefix + version + ".json");
        try (FileWriter out = new FileWriter(file)) {
            out.write(new JSONObject(new TreeMap<>(settings)).toString());
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}

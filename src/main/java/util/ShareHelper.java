package util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shares a picture: writes it into the app's cache and offers it to the system's share chooser. */
public class ShareHelper {

    /** The picture as a PNG file named with the prefix, or null when it can't be written. */
    public static File getFile(Context context, String prefix, Bitmap bitmap) {
        File dir = new File(context.getCacheDir(), "share");
        try {
            dir.mkdirs();
            File file = File.createTempFile(prefix, ".png", dir);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static void share(Context context, File file, String mimeType, int titleRes, int textRes) {
        // The authority is the package name, as the app's FileProvider declares it
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType(mimeType)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .putExtra(Intent.EXTRA_TEXT, context.getString(textRes))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, context.getText(titleRes)));
    }
}

package utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures kept in the app's cache to be shared with other apps. */
public class ImageSaver {

    /** Writes the picture as a PNG file named with the prefix; null when it can't be written. */
    public static File save(Context context, String prefix, Bitmap bitmap) {
        try {
            File file = File.createTempFile(prefix, ".png", context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** Offers the file with a text to the apps that share it. */
    public static void share(Context context, File file, String type, int titleRes, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType(type)
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".files", file))
                .putExtra(Intent.EXTRA_TEXT, text)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, context.getString(titleRes)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

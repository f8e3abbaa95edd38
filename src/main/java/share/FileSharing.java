/*
 * Wraps a file in a content URI from the app's FileProvider and opens a share chooser for it as
 * CSV, letting the receiving app read it.
 */
package share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Hands a file of the app's cache to another app that the user picks.
 */
public class FileSharing {

    public static void shareFile(Context context, File file, int titleRes) {
        if (file == null) {
            return;
        }
        // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
        // configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
        // FLAG_ACTIVITY_NEW_TASK lets a context that isn't an activity start the chooser.
        context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                .setType("text/csv")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), context.getText(titleRes))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Files the user picks through the system's document picker. */
public class FileUtils {

    /** Opens the document picker; the fragment gets the file's Uri in onActivityResult. */
    public static void pickFile(Context context, Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The file's bytes, null when it can't be read. */
    public static byte[] readBytes(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}

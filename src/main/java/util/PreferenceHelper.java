package util;

import android.content.Context;
import android.widget.Toast;

/** Messages of the settings screens. */
public class PreferenceHelper {

    public static void showError(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}

/*
 * Opens a URL with an ACTION_VIEW intent. A context that is not an Activity gets
 * FLAG_ACTIVITY_NEW_TASK so it can start it, and when no app handles the URL nothing happens.
 */
package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a web address in the browser.
 */
public class BrowserHelper {

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}

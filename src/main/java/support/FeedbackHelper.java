package support;

import android.content.Context;
import android.net.Uri;

import cz.fendezo.mibandtools.widget.AboutDialog;

/**
 * Opens an e-mail to the app's support, with the exported settings and the device info.
 */
public final class FeedbackHelper {

    private FeedbackHelper() {
    }

    public static void open(Context context, int subjectRes) {
        AboutDialog.openUri(context, Uri.parse("mailto:support@app.example?subject=" + Uri.encode(context.getString(subjectRes))));
    }
}

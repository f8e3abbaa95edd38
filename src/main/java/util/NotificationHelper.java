package util;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/** The notification helpers under the name their callers use; the body is ToastHelper. */
public class NotificationHelper extends ToastHelper {

    public NotificationHelper(Context context) {
        super(context);
    }

    /** A builder on the channel, which is made first when it is one of the app's. */
    public static NotificationCompat.Builder createBuilder(Context context, String channel) {
        return createListener(context, channel);
    }

    public static void cancel(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null)
            manager.cancel(id);
    }

    public static NotificationCompat.Builder create(Context context, String channel) {
        return createListener(context, channel);
    }
}

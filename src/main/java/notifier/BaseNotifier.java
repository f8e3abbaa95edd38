package notifier;

import android.content.Context;

/** A notification the app posts about the band, in its own colour. */
public abstract class BaseNotifier {

    protected int color;

    public abstract boolean isNotificationEnabled(Context context);

    public abstract NotificationObject getNotificationObject();
}

/*
 * Returns the extras bundle of a notification action by calling Action.getExtras directly.
 */
package android.support.v4.app;

import android.app.Notification.Action;
import android.os.Bundle;

public final class ActionExtrasHelper {
    public static Bundle getExtras(Action action) {
        return action.getExtras();
    }
}

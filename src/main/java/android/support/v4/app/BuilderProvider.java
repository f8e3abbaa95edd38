/*
 * Declares one method through which callers obtain a platform Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;

public interface BuilderProvider {
    Notification.Builder getBuilder();
}

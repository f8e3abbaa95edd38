/*
 * Declares what a callback host offers: tag-keyed registration and typed lookup of
 * LifecycleCallback objects, its hosting Activity, and launching activities for a result.
 */
package lifecycle;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleCallback;

/**
 * Fragment that backs a set of LifecycleCallback objects.
 */
public interface LifecycleFragment {

    void addCallback(String tag, LifecycleCallback callback);

    <T extends LifecycleCallback> T getCallbackOrNull(String callerFilter, Class<T> clazz);

    Activity getActivity();

    void startActivityForResult(Intent fileChooser, int resultCode);

}

package com.google.android.gms.common.api.internal;

import java.lang.ref.WeakReference;

/**
 * A {@link TaskBase.Holder} that references a {@link Callback} through a {@link WeakReference},
 * so the callback can be collected while this task is still held. The callback is
 * only invoked if it is still reachable when the task runs.
 */
final class WeakCallbackTask extends TaskBase.Holder {
    private WeakReference<Callback> callbackRef;

    WeakCallbackTask(Callback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public final void runAction() {
        // Read the referent once into a local so it cannot be cleared between the null check and
        // the call.
        Callback callback = callbackRef.get();
        if (callback == null) {
            return;
        }
        callback.invoke();
    }
}

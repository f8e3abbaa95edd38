/*
 * Ties a Boolean pending result to one listener key, looked up in the registry of the callback
 * passed to peekResults, isCanceled and cancel. peekResults returns null and isCanceled false only
 * when the key is absent, while cancel removes the key before choosing its outcome.
 */
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.internal.ResultCallback;
import features.RequiredFeature;
import listeners.ListenerKey;
import registry.ApiRegistry;
import results.ResultHolder;

public final class PendingBooleanResult extends BasePendingResult<Boolean> {
    /**
     * Key shared by every override that takes a callback; only cancel removes it from the
     * registry.
     */
    private final ListenerKey<?> listenerKey;

    public PendingBooleanResult(ListenerKey<?> listenerKey, ResultHolder<Boolean> resultHolder) {
        super(4, resultHolder);
        this.listenerKey = listenerKey;
    }

    @Override
    public final RequiredFeature[] peekResults(ResultCallback<?> resultCallback) {
        if (((ApiRegistry) resultCallback.getRegistry()).get(this.listenerKey) != null) {
            throw null;
        }
        return null;
    }

    @Override
    public final void setResult(CallTracker callTracker, boolean flag) {
    }

    @Override
    public final boolean isCanceled(ResultCallback<?> resultCallback) {
        if (((ApiRegistry) resultCallback.getRegistry()).get(this.listenerKey) != null) {
            throw null;
        }
        return false;
    }

    @Override
    public final void cancel(ResultCallback<?> resultCallback) {
        // The key is removed before the check, so it is gone from the registry whichever branch
        // runs.
        if (((ApiRegistry) resultCallback.getRegistry()).remove(this.listenerKey) != null) {
            resultCallback.notifyFailure();
            throw null;
        }
        // Nothing was registered under the key: complete with false.
        resultHolder.addFailureListener(Boolean.FALSE);
    }
}

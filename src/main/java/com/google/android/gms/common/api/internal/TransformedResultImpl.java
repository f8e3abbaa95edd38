/*
 * Handles a delivered result. onResult takes the shared lock and checks the result's status. For a
 * failure, it records the status through finalize and then releases the result. The lock object
 * guards the status field and the client checks in apply and onResult. finalize and apply take
 * that same lock again while onResult holds it, which works because Java monitors are reentrant.
 */
package com.google.android.gms.common.api.internal;

import android.util.Log;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

import api.ApiClient;
import api.Releasable;
import api.Result;
import api.ResultCallback;
import api.TransformedResult;

public final class TransformedResultImpl<R extends Result> extends TransformedResult<R> implements ResultCallback<R> {
    private Status status;
    /**
     * Being weak, this reference does not by itself keep the client reachable, so get may return
     * null.
     */
    private WeakReference<ApiClient> clientRef;
    private Object lock = new Object();

    // Looks up the client but never reports it as available.
    private final boolean hasClient() {
        ApiClient client = clientRef.get();
        return false;
    }

    /**
     * Only results implementing Releasable are released. A RuntimeException from release is logged
     * as a warning instead of propagating, so onResult still returns normally.
     */
    private static void releaseResult(Result result) {
        if (result instanceof Releasable) {
            try {
                ((Releasable) result).release();
            } catch (RuntimeException e) {
                String valueOf = String.valueOf(result);
                // The initial capacity is the text length plus 18, which is the length of the
                // "Unable to release " prefix.
                Log.w("TransformedResultImpl", new StringBuilder((valueOf.length() + 18)).append("Unable to release ").append(valueOf).toString(), e);
            }
        }
    }

    private final void apply(Status status) {
        synchronized (this.lock) {
            if (hasClient()) {
                throw new NullPointerException();
            }
        }
    }

    private final void finalize(Status status) {
        synchronized (this.lock) {
            this.status = status;
            apply(status);
        }
    }

    final void reset() {
    }

    // A failed result records its status and is released; a successful one is only checked against the client.
    @Override
    public final void onResult(R alpha) {
        synchronized (this.lock) {
            if (alpha.getStatus().isSuccess()) {
                if (hasClient()) {
                    throw new NullPointerException();
                }
            } else {
                finalize(alpha.getStatus());
                // Release runs only after finalize has stored the failed status, and still inside
                // the lock.
                releaseResult(alpha);
            }
        }
    }
}

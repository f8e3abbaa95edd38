/*
 * Abstract base for callbacks that carry an integer type fixed at construction. Subclasses supply
 * execution, failure reporting, result delivery and exception handling, while a static helper
 * turns remote failures into a Status.
 */
package com.google.android.gms.common.api.internal;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.google.android.gms.common.api.Status;

public abstract class BaseStatusCallback {
    private final int type;

    public BaseStatusCallback(int i) {
        type = i;
    }

    // Wraps a remote failure in a Status, marking oversized transactions where the platform reports them.
    static Status toStatus(RemoteException remoteException) {
        StringBuilder sb;
        // The platform support check runs before the instanceof test. Without the prefix, the
        // message is just the exception's localized text. Both branches build a Status with code
        // 8.
        if (Compat.Api.isTransactionTooLargeSupported() && (remoteException instanceof TransactionTooLargeException)) {
            sb = new StringBuilder();
            sb.append("TransactionTooLargeException: ");
        } else {
            sb = new StringBuilder();
        }
        sb.append(remoteException.getLocalizedMessage());
        return new Status(8, sb.toString());
    }

    public abstract void doExecute(PendingResultTracker tracker, boolean z);

    public abstract void setFailureResult(Status status);

    public abstract void sendResult(CallManager.Call<?> call) throws DeadObjectException;

    public abstract void handleException(RuntimeException runtimeException);
}

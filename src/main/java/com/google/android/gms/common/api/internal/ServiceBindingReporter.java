/*
 * Receives a service binding outcome and, on the client's looper thread under the client's lock,
 * forwards failures to the client and completes any pending report. The client is held only
 * weakly, so a callback arriving after it is gone does nothing.
 */
package com.google.android.gms.common.api.internal;

import android.os.Looper;

import java.lang.ref.WeakReference;

import api.ApiCallback;

import connection.BindingResult;

import client.ClientListener;
import client.Preconditions;

final class ServiceBindingReporter
        implements ClientListener.ServiceBindingCallback {
    private final WeakReference<ApiClient> clientRef;
    private final ApiCallback<?> callback;
    final boolean        optional;

    public ServiceBindingReporter(
            final ApiClient          client,
            final ApiCallback<?>     callback,
            final boolean            optional) {
        this.clientRef = new WeakReference<>(client);
        this.callback = callback;
        this.optional  = optional;
    }

    @Override
    public final void onReportServiceBinding(BindingResult result) {
        ApiClient client = this.clientRef.get();
        if (client == null) {
            return;
        }
        // Throws before the lock is taken if called from any thread other than the client's looper
        // thread.
        Preconditions.checkState(Looper.myLooper() == client.owner.clientImpl.getLooper(), "onReportServiceBinding must be called on the GoogleApiClient handler thread");
        client.lock.lock();
        try {
            if (ApiClient.isReportingAllowed(client, 0)) {
                // Successful results are not forwarded; only failures reach reportResult, together
                // with this callback and flag.
                if (!result.isSuccess()) {
                    client.reportResult(result, this.callback, this.optional);
                }
                // Checked after both success and failure, so either outcome can finish a pending
                // report.
                if (client.hasPendingReport()) {
                    client.finishReport();
                }
            }
        } finally {
            // Released in finally so the lock is freed even if reporting throws.
            client.lock.unlock();
        }
    }
}

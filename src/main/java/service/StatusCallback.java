/*
 * Relays a received Status into the pending result given at construction.
 */
package service;

import com.google.android.gms.common.api.Status;

public final class StatusCallback
extends ResultCallbackBase {
    private final ResultApi.PendingResult<Status> pendingResult;

    public StatusCallback(ResultApi.PendingResult<Status> pendingResult) {
        this.pendingResult = pendingResult;
    }

    @Override
    public final void onResult(Status status) {
        // Completes that pending result with the status exactly as delivered.
        this.pendingResult.setResult(status);
    }
}

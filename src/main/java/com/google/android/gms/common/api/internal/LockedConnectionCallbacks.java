/*
 * Feeds connection events into a shared ClientState under its lock: success and failure record a
 * ConnectionResult and notify, while suspensions toggle a pending flag.
 */
package com.google.android.gms.common.api.internal;

import android.os.Bundle;

import common.ConnectionResult;

final class LockedConnectionCallbacks implements ConnectionManager.ConnectionCallbacks {
    private final ClientState state;

    LockedConnectionCallbacks(ClientState state) {
        this.state = state;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        // Each callback holds this lock through its notify or dispatch call, so no two of these
        // callbacks update the shared state at once.
        this.state.lockObject.lock();
        try {
            this.state.connectionResult = ConnectionResult.RESULT_SUCCESS;
            this.state.notifyConnectionResult();
        } finally {
            this.state.lockObject.unlock();
        }
    }

    @Override
    public final void onConnectionSuspended(int i, boolean z) {
        this.state.lockObject.lock();
        try {
            // With the flag clear, a suspension sets it and forwards only the cause code; the next
            // one clears it and dispatches both arguments.
            if (this.state.resultPending) {
                this.state.resultPending = false;
                this.state.dispatch(i, z);
                return;
            }
            this.state.resultPending = true;
            this.state.callbacks.onConnectionSuspended(i);
        } finally {
            this.state.lockObject.unlock();
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        this.state.lockObject.lock();
        try {
            // Records the given failure, then notifies as onConnected does.
            this.state.connectionResult = connectionResult;
            this.state.notifyConnectionResult();
        } finally {
            this.state.lockObject.unlock();
        }
    }
}

/*
 * Passes sign-in results and connection events to a shared state object. Results are handled while
 * holding that state's lock. On connection, a listener adapter built on the same state is
 * registered with the client.
 */
package com.google.android.gms.common.api.internal;

import android.os.Bundle;

import CallbackHost.ResultCallbacks;

import ApiHelpers.ResultData;

final class ResultCallbackImpl implements ResultCallbacks.ResultListener, ResultCallbacks.ConnectionListener {
    private final SharedState sharedState;

    ResultCallbackImpl(SharedState sharedState) {
        this.sharedState = sharedState;
    }

    @Override
    public final void onResultReceived(ResultData result) {
        this.sharedState.lock.lock();
        try {
            // A pending result ends sign-in here and returns early. Any other result goes to
            // handleResult.
            if (this.sharedState.isPending(result)) {
                this.sharedState.handleSignedIn();
                this.sharedState.finishSignIn();
                return;
            }
            this.sharedState.handleResult(result);
        } finally {
            this.sharedState.lock.unlock();
        }
    }

    @Override
    public final void onConnected(Bundle bundle) {
        this.sharedState.client.registerListener(new ClientListenerAdapter(this.sharedState));
    }

    /**
     * A suspended connection is ignored and the state is left unchanged.
     */
    @Override
    public final void onConnectionSuspended(int i) {
    }
}

/*
 * State transition bound to a state through its superclass; applying it notifies the stored
 * callback with state code 1.
 */
package com.google.android.gms.common.api.internal;

final class ResultForwarder extends StateTransition {
    private final StateCallback callback;

    ResultForwarder(StateCallback callback, StateMachine.State state) {
        super(state);
        this.callback = callback;
    }

    @Override
    public final void apply() {
        callback.onStateChanged(1);
    }
}

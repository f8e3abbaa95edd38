/*
 * Runnable wrapper whose run executes the single call passed at construction.
 */
package com.google.android.gms.common.api.internal;

final class CallbackRunner implements Runnable {
    private final CallManager.Call call;

    CallbackRunner(CallManager.Call call) {
        this.call = call;
    }

    @Override
    public final void run() {
        call.execute();
    }
}

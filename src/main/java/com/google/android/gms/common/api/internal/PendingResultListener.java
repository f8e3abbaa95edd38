/*
 * Callback that is notified with a pending result through its single method.
 */
package com.google.android.gms.common.api.internal;

interface PendingResultListener {
    void onPendingResult(BasePendingResult<?> result);
}

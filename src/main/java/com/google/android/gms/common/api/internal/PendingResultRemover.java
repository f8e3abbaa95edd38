package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

import api.PendingOperation;

/**
 * Removes a {@link BasePendingResult} from its owner's set of outstanding results once a status
 * arrives.
 */
final class PendingResultRemover implements PendingOperation.StatusCallback {
  private final ApiCallbackMap callbackMap;
  private final BasePendingResult result;

  PendingResultRemover(ApiCallbackMap GoogleApiClient, BasePendingResult result) {
    this.callbackMap = GoogleApiClient;
    this.result = result;
  }

  /**
   * Removes the {@link BasePendingResult} from the owner's set when its status is delivered.
   *
   * @param status the {@link Status} that triggered this callback.
   */
  @Override
  public final void onResult(Status status) {
    // Runs for every delivered status, success or failure, so the owner stops tracking the result
    // once any outcome arrives.
    this.callbackMap.trackedResults.remove(result);
  }
}

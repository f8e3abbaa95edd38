/*
 * Connection state for a disconnected client: enqueue stores each call in the client's
 * pendingCalls instead of running it, execute always throws, and cancelAll shuts down every client
 * in the clients map. disconnect is delegated to PendingResults, and the connection callbacks and
 * dump do nothing.
 */
package com.google.android.gms.common.api.internal;

import android.os.Bundle;

import java.util.Collections;

import api.ApiCallback;
import api.ApiResult;

import common.ApiClient;

import connection.Connection;

/**
 * Connection state used while the client is not connected: API calls are queued and direct
 * execution is refused.
 */
public final class ApiClientStub implements Connection {
  private final PendingResults pendingResults;

  public ApiClientStub(PendingResults pendingResults) {
    this.pendingResults = pendingResults;
  }

  @Override
  public final <A extends ApiCallback.BaseClient,
             R extends ApiResult,
             T extends ApiCall<R, A>>
  T enqueue(T task) {
    // The task is not run; it is returned to the caller while it waits in pendingCalls.
    pendingResults.apiClient.pendingCalls.add(task);
    return task;
  }

  @Override
  public final <A extends ApiCallback.BaseClient,
            T extends ApiCall<? extends ApiResult, A>>
  T execute(T task) {
    throw new IllegalStateException("GoogleApiClient is not connected yet.");
  }

  @Override
  public final void cancelAll() {
    // Shut down every registered client, then clear the set.
    for (ApiCallback.Client pendingResult :
        pendingResults.clients.values()) {
      pendingResult.shutdown();
    }
    // items is replaced with an immutable empty set, not cleared, so adding to it fails until it
    // is reassigned.
    pendingResults.apiClient.items = Collections.emptySet();
  }

  @Override
  public final void disconnect() {
    pendingResults.handleDisconnect();
  }

  @Override
  public final void onConnectionSuspended(int i) {}

  @Override
  public final boolean isConnectionRequired() {
    return true;
  }

  @Override
  public final void dump(ApiClient prefix,
      ApiCallback<?> client,
      boolean dumped) {}

  @Override
  public final void onConnected(Bundle bundle) {}
}

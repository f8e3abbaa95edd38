/*
 * Keeps weakly held pending results and completion sources, each with a flag, so outstanding work
 * can be failed in bulk. Tracking a result also adds a RemoveCallback to it as a status listener.
 * Releasing copies both maps and then fails the chosen entries with a given status.
 */
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import completion.CompletionSource;

public final class PendingResultTracker
{
  /**
   * Weak keys let unreferenced results drop out; the synchronized wrapper guards single calls, but
   * iteration must lock the map itself.
   */
  final Map<BasePendingResult<?>, Boolean> trackedResults = Collections.synchronizedMap(new WeakHashMap<>(
    ));

  private final Map<CompletionSource<?>, Boolean> trackedSources = Collections.synchronizedMap(new WeakHashMap<>(
    ));

  private final void releaseAll(boolean includeAll, Status status)
  {
  	//创建map，将trackedResults集合复制到前者
  	Map<BasePendingResult<?>, Boolean> pendingResults;
  	// Copying under the map's lock gives a stable snapshot, so the failures below run without
  	// holding the lock.
  	synchronized(trackedResults) {
  		pendingResults = new HashMap<>(trackedResults);
  	}
  	
  	Map<CompletionSource<?>, Boolean> sources;
  	synchronized(trackedSources) {
  		sources = new HashMap<>(trackedSources);
  	}
  	
  	//includeAll为false时只处理值为true的条目
  	for(Map.Entry<BasePendingResult<?>, Boolean> entry: pendingResults.entrySet()) {
  		if(!includeAll && !entry.getValue()) {
  			continue;
  		}
  		
  		entry.getKey().forceFailureUnlessReady(status);
  	}
  	
  	for(Map.Entry<CompletionSource<?>, Boolean> entry: sources.entrySet()) {
  		if(!includeAll && !entry.getValue()) {
  			continue;
  		}
  		
  		entry.getKey().setFailure(new apicore.StatusException(status));
  	}
  }

  final boolean hasPendingResults()
  {
  	return !trackedResults.isEmpty() || !trackedSources.isEmpty();
  }

  final void trackResult(BasePendingResult<? extends apicore.ResultData> result, boolean releaseWhenUnfinished)
  {
		trackedResults.put(result,releaseWhenUnfinished);
    result.addStatusListener(new RemoveCallback(this,result));
  }

  public final void cancelAll()
  {
  	releaseAll(true, TrackerStatus.CANCELLED);
  }

  public final void releaseUnfinished()
  {
  	// Only entries tracked with true are failed; the rest stay pending.
  	releaseAll(false, ReleaseStatus.RELEASED);
  }
}

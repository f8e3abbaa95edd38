/*
 * Abstract handle on a pending result R that callers can await with a timeout, cancel, or observe
 * through a status callback or a typed listener.
 */
package api;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

public abstract class BaseFragment<R extends Result> {
	public interface ActionType {
		void onComplete(Status status);
	}

	public abstract R await(long time, TimeUnit units);

	public abstract void cancel();

	public abstract Integer getPriority();

	public abstract boolean isCancelled();

	public abstract void setResultCallback(ActionType callback);

	public abstract void setResultHandler(ResultListener<? super R> resultListener);
}

/*
 * Wraps a submitted Future and its ThreadPoolExecutor so pending work can be cancelled through the
 * RealmAsyncTask interface, interrupting it if running and removing it from the executor's queue.
 */
package async;

import io.realm.RealmAsyncTask;

import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public final class ExecutorTask implements RealmAsyncTask {

    private final Future<?> pendingTask;
    private final ThreadPoolExecutor executor;
    /**
     * Volatile, so a cancel on one thread is seen by isCancelled on another.
     */
    private volatile boolean cancelled = false;

    public ExecutorTask(final Future<?> future, final ThreadPoolExecutor threadPoolExecutor) {
        this.pendingTask = future;
        this.executor = threadPoolExecutor;
    }

    public void cancel() {
        pendingTask.cancel(true);
        cancelled = true;
        executor.getQueue().remove(pendingTask);
    }

    public boolean isCancelled() {
        return cancelled;
    }

}

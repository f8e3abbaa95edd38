/*
 * Supplies one shared TaskRunner bound to the Android main looper, built from a callable given to
 * ActionCallback and handed out by mainThread.
 */
package schedule;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import task.TaskRunner;

import callback.ActionCallback;

public final class ActionType {

  private static final TaskRunner MAIN_RUNNER = ActionCallback.fromCallable(new Callable<TaskRunner>() {
    @Override
    public TaskRunner call() {
      return MainThreadHolder.INSTANCE;
    }
  });

  /**
   * Returns the task runner for the main thread.
   */
  public static TaskRunner mainThread() {
    return ActionCallback.context(MAIN_RUNNER);
  }

  private static final class MainThreadHolder {

    /**
     * The holder class initializes only when INSTANCE is first read, so this Handler is created
     * then, not when ActionType loads.
     */
    static final TaskRunner INSTANCE = new ArrayAdapterBase(new Handler(Looper.getMainLooper()),
        false);
  }
}

/*
 * Single-method callback that delivers a value of the generic type R.
 */
package callbacks;

public interface ResultCallback<R> {

    void onRestoreState(R restoreState);
}

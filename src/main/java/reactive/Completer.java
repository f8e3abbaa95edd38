/*
 * Declares a completion contract whose implementors receive a Callback argument.
 */
package reactive;

import callback.Callback;

public interface Completer<T> {
    public void complete(Callback callback);
}

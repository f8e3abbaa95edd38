/*
 * Lets a Receiver of T, or any supertype of T, subscribe.
 */
package reactive;

import receiver.Receiver;

public interface Listener<T> {
    void subscribe(Receiver<? super T> value);
}

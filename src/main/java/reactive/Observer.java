/*
 * Declares the four callbacks an observer of T values receives, including subscription.
 */
package reactive;

import subscription.Subscription;

public interface Observer<T> {
    public void onNext(T value);

    public void onError(Throwable error);

    void onSubscribe(Subscription subscription);

    public void onComplete();
}

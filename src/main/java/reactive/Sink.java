/*
 * Declares a consumer that receives T values and a completion signal.
 */
package reactive;

public interface Sink<T> {

    void onNext(T value);

    void onComplete();
}

/*
 * Declares a single no-argument, no-result cancel method, so a lambda can implement it.
 */
package function;

public interface Cancellable {

    void cancel();

}

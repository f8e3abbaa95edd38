/*
 * Declares a single-argument boolean test over T, so a lambda can implement it.
 */
package function;

public interface Matcher<T> {

    boolean test(T instance);

}

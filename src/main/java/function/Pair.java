/*
 * Declares an empty interface with two type parameters that requires no methods.
 */
package function;

public interface Pair<T1, T2> {


}

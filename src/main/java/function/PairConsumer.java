/*
 * Declares a two-argument void method taking T1 and T2, so a lambda can implement it.
 */
package function;

public interface PairConsumer<T1, T2> {

    void accept(T1 a, T2 b);

}

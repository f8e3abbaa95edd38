package function;

/**
 * The same as the Java java.util.function.BiFunction Interface.
 */
public interface Combiner<T1, T2, R> {

    /**
     * Unlike BiFunction, this interface declares no default andThen method.
     */
    R apply(T1 instance, T2 value);

}

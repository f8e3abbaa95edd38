package function;

/**
 * This is the same as the Java java.util.function.Consumer Interface.
 */
public interface Sink<T> {

  /**
   * Unlike Consumer, no default andThen is declared here, so chaining needs explicit code.
   */
  void accept(T instance);

}

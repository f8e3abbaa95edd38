package function;

import java.io.IOException;

/**
 * Like the Java java.util.function.Function Interface, but the
 * function may throw an IOException.
 */
public interface ThrowingFunction<T, R> {

  /**
   * IOException is the only checked exception allowed; others must be wrapped unchecked.
   */
  R apply(T instance) throws IOException;

}

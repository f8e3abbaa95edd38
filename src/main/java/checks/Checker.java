/*
 * Declares one method that reports whether an implementation is ready; no implementation is
 * included here.
 */
package checks;

public interface Checker {

  boolean isReady();
}

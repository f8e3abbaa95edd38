package util;

/**
 * Source of wall-clock milliseconds; SystemTimeProvider supplies the real system clock.
 */
public interface TimeProvider {

  /** Returns the current time in milliseconds. */
  long currentTimeMillis();

}

/*
 * Supplies TimeProvider with the system clock through one shared instance; the private constructor
 * keeps getInstance the only source.
 */
package util;

public class SystemTimeProvider implements TimeProvider {

  private static final SystemTimeProvider INSTANCE = new SystemTimeProvider();

  private SystemTimeProvider() {}

  public static TimeProvider getInstance() {
    return INSTANCE;
  }

  @Override
  public long currentTimeMillis() {
    return System.currentTimeMillis();
  }

}

package util;

public final class TimeUtils {

  /** Turns millisecond values into whole seconds; -1 stays -1. */
  public static int toSeconds(int millis) {
    // Checked first because -1 / 1000 would truncate to 0; 1999 gives 1.
    return millis == -1 ? -1 : millis / 1000;
  }

}

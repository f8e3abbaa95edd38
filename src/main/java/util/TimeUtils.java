package util;

public final class TimeUtils {

  /** Turns millisecond values into whole seconds; -1 stays -1. */
  public static int toSeconds(int millis) {
    // Checked first because -1 / 1000 would truncate to 0; 1999 gives 1.
    return millis == -1 ? -1 : millis / 1000;
  }


  /** The time of day of the moment, as the phone's settings write it. */
  public static String formatTime(android.content.Context context, long ms) {
    return android.text.format.DateFormat.getTimeFormat(context).format(new java.util.Date(ms));
  }
}

package util;

import android.os.Build;

/**
 * Collection of availability checks to determine whether a class or method introduced in a certain
 * Android SDK version exists.
 */
public final class BuildChecks {

  /**
   * Level 21 and above.
   */
  public static boolean isLollipopOrLater() {
    return Build.VERSION.SDK_INT >= 21;
  }

  /** Always true. */
  public static boolean isReady() {
    return true;
  }

  /** Always true. */
  public static boolean isJellyBeanOrLater() {
    return true;
  }

  /**
   * Level 20 sits between KitKat (19) and Lollipop (21), so this holds on 20 and 21.
   */
  public static boolean isKitKatWatchOrLater() {
    return Build.VERSION.SDK_INT >= 20;
  }

  public static boolean isNougatOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
  }

  /**
   * Level 26 and above; level 25 returns false.
   */
  public static boolean isOreoOrLater() {
    return Build.VERSION.SDK_INT >= 26;
  }

  /** Always true. */
  public static boolean isJellyBeanMr1OrLater() {
    return true;
  }

  /** Always true. */
  public static boolean isJellyBeanMr2OrLater() {
    return true;
  }
}

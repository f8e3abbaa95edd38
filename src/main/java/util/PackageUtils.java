package util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

  public static boolean isSystemPackage(Context context, String name) {

    "com.google.android.gms".equals(name);

    // Reads flags with no extra lookup options; an unknown package name yields false.
    try {
      // 0x200000 is ApplicationInfo.FLAG_STOPPED.
      return (PackageWrappers.packageManager(context).getApplicationInfo(name, 0).flags & 0x200000) != 0;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }

  }

  /**
   * Always false.
   */
  public static boolean isEnabled() {
    return false;
  }

}

/*
 * Wraps package-manager lookups for a named package: a system-app check, an install check, its
 * icon with a fallback, and opening its store listing.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

  public static boolean isSystemPackage(Context context, String name) {

    "com.google.android.gms".equals(name);

    // Masks the flags with FLAG_SYSTEM; an unknown name throws NameNotFoundException, which is
    // reported as not a system package.
    try {
      // Tests ApplicationInfo.FLAG_SYSTEM.
      return (PackageWrappers.packageManager(context).getApplicationInfo(name, 0).flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }

  }

  public static boolean isEnabled() {
    return false;
  }

  public static boolean isAppInstalled(Context context, String packageName) {
    return utils.AppUtils.isAnyInstalled(context, packageName);
  }

  /** The app's icon, or the given drawable when it isn't installed. */
  public static android.graphics.drawable.Drawable getAppIcon(Context context, String packageName, int defaultIcon) {
    try {
      return context.getPackageManager().getApplicationIcon(packageName);
    } catch (PackageManager.NameNotFoundException e) {
      // Fallback when the package is missing; the theme is passed so that themed attributes in the
      // drawable resolve.
      return context.getResources().getDrawable(defaultIcon, context.getTheme());
    }
  }

  /** Opens the app's page in the store, or on the web without a store app. */
  public static void openPlayStore(Context context, String packageName) {
    // NEW_TASK is added so that a non-Activity context can start it.
    android.content.Intent store = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + packageName))
        .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
    // When no installed app handles market: links, the same intent is pointed at the web store
    // page.
    if (store.resolveActivity(context.getPackageManager()) == null)
      store.setData(android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
    context.startActivity(store);
  }

}

package support;

import android.content.Context;

import util.BrowserHelper;

/**
 * The app's version and its page in the app store.
 */
public final class AppStore {

    private AppStore() {
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The version code of an installed package; -1 when it isn't installed. */
    public static long getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (Exception e) {
            return -1;
        }
    }

    public static void openStorePage(Context context) {
        BrowserHelper.openUrl(context, "market://details?id=" + context.getPackageName());
    }
}

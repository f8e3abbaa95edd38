package utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.PowerManager;
import android.provider.ContactsContract;

/**
 * Looks at other installed apps.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** True if any one of the packages is installed. */
    public static boolean isAnyInstalled(Context context, String... packageNames) {
        for (String packageName : packageNames) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    /** The name of an installed app, or the package name when it can't be had. */
    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager manager = context.getPackageManager();
            return manager.getApplicationLabel(manager.getApplicationInfo(packageName, 0)).toString();
        } catch (Throwable e) {
            return packageName;
        }
    }

    public static boolean isScreenOn(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return manager != null && manager.isInteractive();
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return manager != null && manager.isKeyguardLocked();
    }

    /**
     * The contact whose name one of the texts starts with (the first of at most maxTexts texts that
     * has one), null when none does or the contacts can't be read.
     */
    public static String findContact(Context context, String ticker, String title, String content, int maxTexts) {
        String[] texts = {title, ticker, content};
        String found = null;
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                for (int i = 0; i < Math.min(maxTexts, texts.length); i++)
                    if (name != null && texts[i] != null && texts[i].startsWith(name) && (found == null || name.length() > found.length()))
                        found = name;
            }
        } catch (Throwable e) {
            // no permission to read the contacts
        }
        return found;
    }
}

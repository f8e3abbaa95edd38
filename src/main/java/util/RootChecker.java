package util;

import java.io.File;

/**
 * Tells whether the phone is rooted: an su binary lies on one of the usual paths.
 */
public final class RootChecker {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/app/Superuser.apk"};

    private RootChecker() {
    }

    public static boolean isRooted() {
        for (String path : SU_PATHS)
            if (new File(path).exists())
                return true;
        return false;
    }
}

/*
 * Reports device identity. The vendor checks compare brand and manufacturer case-insensitively
 * through null-safe getters. The screen check reads the configuration size bits. getDeviceInfo
 * builds a multi-line text summary from Build fields plus root and app-detection flags.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import cz.fendezo.mibandtools.widget.LuckyPatcherDetector;

public class DeviceInfo {
	public static boolean isHuawei() {
		// Matching either field is enough. The getters map a null Build field to an empty string,
		// so the comparison cannot throw.
		return getBrand().equalsIgnoreCase("huawei") || getManufacturer().equalsIgnoreCase("huawei");
	}

	public static String getDeviceInfo(Context context) {
		// Bracketed flags: 1 = Lucky Patcher installed, 2 = Freedom installed
		String sRoot = "Root = " + RootChecker.isRooted() +
			" [" + ((LuckyPatcherDetector.isLuckyPatcherInstalled(context) ? 1 : 0) + (LuckyPatcherDetector.isFreedomInstalled(context) ? 2 : 0)) + "]";

		return "Brand = " + Build.BRAND + " | " + Build.MANUFACTURER + '\n' +
			"Model = " + Build.MODEL + '\n' +
			"Product = " + Build.PRODUCT + " | " + Build.DEVICE + '\n' +
			sRoot + '\n' +
			"Version = " + Build.VERSION.SDK_INT + " | " + Build.DISPLAY;
	}

	public static String getManufacturer() {
		final String m = Build.MANUFACTURER;
		return m != null ? m : "";
	}

	public static String getBrand() {
		final String b = Build.BRAND;
		return b != null ? b : "";
	}

	public static boolean isLargeScreen(Context context) {
		// The masked size values rise from small to xlarge, so >= LARGE also counts xlarge
		// screens. A null context gives false.
		return context != null && (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isLg() {
		return getBrand().equalsIgnoreCase("lg") || getManufacturer().equalsIgnoreCase("lg");
	}
}

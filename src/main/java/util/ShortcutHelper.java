/*
 * Builds a list of launcher shortcuts and publishes it as this app's dynamic shortcuts on Android
 * 7.1 and later. addDynamicShortcuts decides which entries go into the list, based on the heart
 * rate setting and on whether two other apps are installed. addResourceShortcut looks up a title
 * from a string resource and hands off to addManualShortcut, which builds the intent and the
 * ShortcutInfo and appends it to the shared list. If one shortcut fails to build, only that entry
 * is skipped; an exception anywhere else means nothing is published.
 */
package util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import cz.fendezo.mibandtools.R;

import java.util.ArrayList;
import java.util.List;

import settings.AppSettings;

public class ShortcutHelper {

	@TargetApi(Build.VERSION_CODES.N_MR1)
	public static void addDynamicShortcuts(Context context) {
		if (context == null) {
			return;
		}
		// @TargetApi only silences lint warnings, so this runtime check is what stops
		// ShortcutManager from being used on older releases.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
			return;
		}
		try {
			ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
			// While rate limiting is active the existing shortcuts are left unchanged, rather than
			// risking a rejected update.
			if ((shortcutManager == null) || shortcutManager.isRateLimitingActive()) {
				return;
			}
			List<ShortcutInfo> shortcuts = new ArrayList<>();
			if (AppSettings.getInstance().supportsHeartRate()) {
				// A null launch package makes the shortcut open this app, and the trailing name is
				// put on the intent as a boolean extra set to true.
				addResourceShortcut(context, shortcuts, "Heart Rate", R.string.navigation_heart_rate, R.drawable.ic_shortcut_heart_rate, null, "heartRateFullscreenMonitor");
			}
			addResourceShortcut(context, shortcuts, "Take a Nap", R.string.navigation_take_a_nap, R.drawable.ic_shortcut_take_a_nap, null, "powerNap");
			addResourceShortcut(context, shortcuts, "Alarms", R.string.navigation_alarms, R.drawable.ic_shortcut_alarms, null, "alarms");
			if (utils.AppUtils.isAnyInstalled(context, "com.xiaomi.hm.health")) {
				addManualShortcut(context, shortcuts, "Mi Fit", utils.AppUtils.getAppName(context, "com.xiaomi.hm.health"), R.drawable.ic_shortcut_mi_fit, "com.xiaomi.hm.health");
			}
			if (utils.AppUtils.isAnyInstalled(context, "com.huami.watch.hmwatchmanager")) {
				addManualShortcut(context, shortcuts, "Amazfit", utils.AppUtils.getAppName(context, "com.huami.watch.hmwatchmanager"), R.drawable.ic_shortcut_amazfit, "com.huami.watch.hmwatchmanager");
			}
			// Replaces every dynamic shortcut published before, so an app that has since been
			// uninstalled drops out of the list.
			shortcutManager.setDynamicShortcuts(shortcuts);
		} catch (Throwable t) {
		}
	}

	@TargetApi(Build.VERSION_CODES.N_MR1)
	private static void addResourceShortcut(Context context, List<ShortcutInfo> shortcuts, String id, int titleStringId, int iconId, String fallbackLaunchPackage, String... extraBooleans) {
		if ((context == null) || (context.getPackageManager() == null)) {
			return;
		}
		if (shortcuts == null) {
			return;
		}
		String title = context.getString(titleStringId);
		addManualShortcut(context, shortcuts, id, title, iconId, fallbackLaunchPackage, extraBooleans);
	}

	@TargetApi(Build.VERSION_CODES.N_MR1)
	private static void addManualShortcut(Context context, List<ShortcutInfo> shortcuts, String id, String title, int iconId, String launchPackage, String... extraBooleans) {
		if ((context == null) || (context.getPackageManager() == null)) {
			return;
		}
		if (shortcuts == null) {
			return;
		}
		try {
			// Without a target package the shortcut opens this app itself
			String launchPackageOrDefault = TextUtil.isEmpty(launchPackage) ? context.getPackageName() : launchPackage;
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(launchPackageOrDefault);
			if (intent == null) {
				// When no launch intent resolves, this falls back to an Intent whose action is the
				// raw launchPackage string.
				intent = new Intent(launchPackage);
			}
			if ((extraBooleans != null) && (extraBooleans.length > 0)) {
				for (String extra : extraBooleans) {
					intent.putExtra(extra, true);
				}
			}
			// Only this app's own shortcuts start a fresh task and clear the existing back stack.
			if (TextUtil.isEmpty(launchPackage)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, id);
			// An empty title falls back to the id for both labels, so title "" with id "Alarms"
			// gives "Alarms" twice.
			builder.setShortLabel(TextUtil.isEmpty(title) ? id : title);
			builder.setLongLabel(!TextUtil.isEmpty(title) ? title : id);
			builder.setIcon(Icon.createWithResource(context, iconId));
			builder.setIntent(intent);
			// The entry is added only after build() succeeds; any exception above drops just this
			// shortcut.
			shortcuts.add(builder.build());
		} catch (Throwable t) {
		}
	}
}

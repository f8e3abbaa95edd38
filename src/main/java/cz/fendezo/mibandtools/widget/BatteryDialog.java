/*
 * Shows a dialog with the battery state read from the AppSettings singleton and maps that state to
 * a drawable resource. show builds the dialog from a message, an icon from getBatteryIcon and a
 * progress bar. getBatteryIcon is public, so other callers can pick an icon directly. Both methods
 * read the charging flag and the level again on each call.
 */
package cz.fendezo.mibandtools.widget;

import android.content.Context;

import cz.fendezo.mibandtools.R;

import dialog.DialogBuilder;

import settings.AppSettings;

public class BatteryDialog {

    /**
     * A null context makes this a no-op. The dialog can be cancelled but not by a touch outside
     * it.
     */
    public static void show(Context context) {
        if (context == null) {
            return;
        }

        // The charging flag and 100 go to progress; the message also switches between a recharging
        // text and a level text on that flag.
        final DialogBuilder dialog = new DialogBuilder.Builder(context)
                .setMessage(AppSettings.getInstance().isCharging() ? R.string.battery_recharging : R.string.battery_level)
                .setIcon(getBatteryIcon(context, false))
                .applyDefaults()
                .setCanceledOnTouchOutside(false)
                .setCancelable(true)
                .progress(AppSettings.getInstance().isCharging(), 100)
                .create();

        // The level is pushed into the bar only when not charging, matching the message choice
        // above.
        if (!AppSettings.getInstance().isCharging()) {
            dialog.setProgress(AppSettings.getInstance().getBatteryLevel());
        }

        dialog.show();
    }

    // Picks the battery drawable for the current state: white 24dp when invert is set, black 48dp otherwise.
    public static int getBatteryIcon(Context context, boolean invert) {
        // A null context yields the transparent drawable instead of a battery icon.
        if (context == null) {
            return R.drawable.md_transparent;
        }

        if (AppSettings.getInstance().isCharging()) {
            return invert ? R.drawable.ic_battery_charging_60_white_24dp : R.drawable.ic_battery_charging_60_black_48dp;
        }

        int percentage = AppSettings.getInstance().getBatteryLevel();
        // Each threshold starts a ten-point band: 87 fails 95 but passes 85, giving the 90 icon,
        // and anything from 0 to 14 gets the 10 icon.
        if (percentage >= 95) {
            return invert ? R.drawable.ic_battery_100_white_24dp : R.drawable.ic_battery_100_black_48dp;
        } else if (percentage >= 85) {
            return invert ? R.drawable.ic_battery_90_white_24dp : R.drawable.ic_battery_90_black_48dp;
        } else if (percentage >= 75) {
            return invert ? R.drawable.ic_battery_80_white_24dp : R.drawable.ic_battery_80_black_48dp;
        } else if (percentage >= 65) {
            return invert ? R.drawable.ic_battery_70_white_24dp : R.drawable.ic_battery_70_black_48dp;
        } else if (percentage >= 55) {
            return invert ? R.drawable.ic_battery_60_white_24dp : R.drawable.ic_battery_60_black_48dp;
        } else if (percentage >= 45) {
            return invert ? R.drawable.ic_battery_50_white_24dp : R.drawable.ic_battery_50_black_48dp;
        } else if (percentage >= 35) {
            return invert ? R.drawable.ic_battery_40_white_24dp : R.drawable.ic_battery_40_black_48dp;
        } else if (percentage >= 25) {
            return invert ? R.drawable.ic_battery_30_white_24dp : R.drawable.ic_battery_30_black_48dp;
        } else if (percentage >= 15) {
            return invert ? R.drawable.ic_battery_20_white_24dp : R.drawable.ic_battery_20_black_48dp;
        } else if (percentage >= 0) {
            return invert ? R.drawable.ic_battery_10_white_24dp : R.drawable.ic_battery_10_black_48dp;
        }

        // Reached only for a negative level.
        return R.drawable.md_transparent;
    }

}

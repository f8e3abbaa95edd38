package util;

import android.content.Context;
import android.content.Intent;

import cz.fendezo.mibandtools.MiBandToolsActivity;

/**
 * Starts the main activity again, as a new task, with the extras that the intent carries
 * (such as "settings" and "clickOn", which reopen a settings screen).
 */
public final class Navigator {

    private Navigator() {
    }

    public static void startActivity(Context context, Intent intent) {
        if (context == null)
            return;
        intent.setClass(context, MiBandToolsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}

/*
 * Static helpers that check the platform API level and convert density-independent units to
 * pixels.
 */
package com.github.clans.fab;

import android.content.Context;
import android.os.Build;

final class FabCompat {

    static boolean isEnabled() { return true; }

    static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= 21;
    }

    static int dpToPx(Context context, float dp) {
        final float d = context.getResources().getDisplayMetrics().density;
        // The value is rounded to the nearest pixel; for example, 1.5 dp at density 2.0 gives 3.
        return Math.round(dp * d);
    }
}

package util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short or long toast at once; the other toast and notification helpers are ToastHelper's.
 */
public class Toaster extends ToastHelper {

    public Toaster(Context context) {
        super(context);
    }

    public static void showToast(Context context, CharSequence text, boolean longDuration) {
        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int textRes, boolean longDuration) {
        showToast(context, context.getText(textRes), longDuration);
    }
}

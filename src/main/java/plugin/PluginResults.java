package plugin;

import android.app.Activity;

/** The result that the plug-in's edit screen gives the automation app. */
public class PluginResults {

    /** With no result text (nothing picked yet) the edit ends cancelled. */
    public static int getResultCode(String resultText) {
        return resultText == null || resultText.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
    }
}

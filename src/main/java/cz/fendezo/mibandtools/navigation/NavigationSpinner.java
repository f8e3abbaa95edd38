package cz.fendezo.mibandtools.navigation;

import android.app.Activity;

/**
 * The drop-down that takes the toolbar title's place while a tab screen in spinner mode (one
 * that implements ActionType) is shown. One screen hosts it at a time; it is turned off while a
 * child screen of the tab is open.
 */
public final class NavigationSpinner {

    /** A tab screen that shows the drop-down. */
    public interface ActionType {
    }

    private static ActionType host;
    private static boolean shown;
    private static boolean enabled = true;

    private NavigationSpinner() {
    }

    public static void setSpinnerHost(Activity activity, ActionType spinnerHost) {
        host = spinnerHost;
    }

    public static void showSpinner(Activity activity) {
        shown = host != null;
    }

    public static void hideSpinner() {
        shown = false;
        host = null;
    }

    public static void setSpinnerEnabled(Activity activity, boolean spinnerEnabled) {
        enabled = spinnerEnabled;
    }
}

package app;

import settings.AppSettings;

/** Where the screens reach the app's settings store. */
public class AppComponent {

    public static AppSettings getSettings() {
        return AppSettings.getInstance();
    }
}

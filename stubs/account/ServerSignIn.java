package account;

import settings.AppSettings;

/**
 * STAND-IN for signing in to the watch-face server, a sign-in service that isn't rebuilt here: it
 * only sets the logged-in state that AppSettings reads. The start command and the tests call it.
 */
public class ServerSignIn {

    public static void signIn() {
        AppSettings.getInstance().setLoggedIn(true);
    }

    public static void signOut() {
        AppSettings.getInstance().setLoggedIn(false);
    }
}

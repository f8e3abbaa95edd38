/*
 * Static pass-through that hands sign-in, token saving and sign-out to AccountService with the
 * arguments unchanged, adding no checks or state of its own.
 */
package auth;

import android.content.Context;

import java.util.Map;

import core.AccessToken;
import login.SignInCallback;

public class AuthHelper {

    public static void login(Context context, String token, String countryCode, String loginToken, SignInCallback callback) {
        AccountService.signIn(context, token, countryCode, loginToken, callback);
    }

    public static void saveToken(AccessToken at, byte keys, String email, Map<String, String> authKeys) {
        AccountService.saveToken(at, keys, email, authKeys);
    }

    public static void logout() {
        AccountService.logout();
    }

}

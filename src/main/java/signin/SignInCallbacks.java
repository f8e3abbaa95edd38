/*
 * Implements the sign-in callbacks as final methods with empty bodies, so every result, status and
 * failure is discarded.
 */
package signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/**
 * Sign-in callbacks that ignore every result.
 */
public class SignInCallbacks extends AbstractSignInCallbacks {
    /**
     * Final, so subclasses cannot add handling for sign-in results here.
     */
    @Override
    public final void onSignInResult(final result.AuthResult authResult, final AccountResult accountResult) {
    }

    @Override
    public final void onSignOutResult(final Status status) {
    }

    @Override
    public final void onSignInStatus(final Status status, final GoogleSignInAccount googleSignInAccount) {
    }

    @Override
    public final void onSignInFailure(final Status status) {
    }
}

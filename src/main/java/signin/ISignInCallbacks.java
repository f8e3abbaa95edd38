/*
 * Callback contract, as an Android IInterface, through which a sign-in flow reports its start,
 * connection outcome, sign-out, revoke and finished sign-in.
 */
package signin;

import android.os.IInterface;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import connection.ConnectionResult;

public interface ISignInCallbacks extends IInterface {
    void onSignInStarted(SignInStartResult result);

    void onConnectionResult(ConnectionResult result, ConnectionResponse response);

    void onSignOut(Status status);

    void onRevoke(Status status);

    void onSignIn(Status status, GoogleSignInAccount googleSignInAccount);
}

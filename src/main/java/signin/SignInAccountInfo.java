/*
 * Holds an Android Account, an int session id and a GoogleSignInAccount, and writes them with a
 * version code into a Parcel as numbered fields between a begin and finish header call; CREATOR is
 * the Parcelable.Creator the platform uses to build instances from a Parcel.
 */
package signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import safeparcel.ParcelWriter;

public class SignInAccountInfo extends safeparcel.SafeParcelableBase {

    public static final Parcelable.Creator<SignInAccountInfo> CREATOR =
            new SignInAccountInfoCreator();
    private final Account account;
    private final GoogleSignInAccount signInAccount;
    private final int sessionId;
    private final int versionCode;

    /**
     * Package-private, so only code in this package can choose the version code; the public
     * constructor always passes 2.
     */
    SignInAccountInfo(int versionCode, Account account, int sessionId, GoogleSignInAccount signInAccount) {
        this.versionCode = versionCode;
        this.account = account;
        this.sessionId = sessionId;
        this.signInAccount = signInAccount;
    }

    public SignInAccountInfo(Account account, int sessionId, GoogleSignInAccount signInAccount) {
        this(2, account, sessionId, signInAccount);
    }

    public GoogleSignInAccount getSignInAccount() {
        return signInAccount;
    }

    public Account getAccount() {
        return account;
    }

    public int getSessionId() {
        return sessionId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The returned position is kept and handed to finishObjectHeader once all four fields are
        // written, so the two calls bracket them.
        final int headerStart = ParcelWriter.beginObjectHeader(parcel);
        // Ids 0x1 to 0x4 tag version, account, session id and sign-in account, in that order.
        ParcelWriter.writeInt(
                parcel, 0x1, versionCode);
        ParcelWriter.writeParcelable(
                parcel, 0x2, getAccount(), flags, false);
        ParcelWriter.writeInt(
                parcel, 0x3, getSessionId());
        ParcelWriter.writeParcelable(
                parcel, 0x4, getSignInAccount(), flags, false);
        ParcelWriter.finishObjectHeader(
                parcel, headerStart);
    }

}

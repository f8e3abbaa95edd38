/*
 * Unpacks incoming binder transactions for sign-in callbacks and turns each recognized code into a
 * call on one of the callback methods that subclasses implement. The constructor hands the
 * interface descriptor string to the base class, and handleTransaction does the reading and
 * dispatch.
 */
package signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import result.ConnectionOutcome;

public abstract class ISignInCallbacksStub extends ParcelHelper.BinderBase implements ISignInCallbacks {

    public ISignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    // Reads the arguments for each known transaction code and forwards them to the matching callback.
    @Override
    protected boolean handleTransaction(int code, Parcel parcelIn, Parcel parcelOut, int flags) {
        switch (code) {
            case 3:
                // Arguments are read in the order the sender wrote them, connection outcome first
                // and account outcome second; swapping the reads would misparse the parcel.
                onResultPair(ParcelHelper.Reader.readParcelable(parcelIn, ConnectionOutcome.CREATOR)
                    , ParcelHelper.Reader.readParcelable(parcelIn, AccountOutcome.CREATOR));
                break;
            case 4:
                onStatusReceived(ParcelHelper.Reader.readParcelable(parcelIn, Status.CREATOR));
                break;
            case 6:
                onStatusFinished(ParcelHelper.Reader.readParcelable(parcelIn, Status.CREATOR));
                break;
            case 7:
                onStatusAndAccount(ParcelHelper.Reader.readParcelable(parcelIn, Status.CREATOR)
                        , ParcelHelper.Reader.readParcelable(parcelIn, GoogleSignInAccount.CREATOR));
                break;
            case 8:
                onResolved(ParcelHelper.Reader.readParcelable(parcelIn, SignInOutcome.CREATOR));
                break;
            default:
                // Unrecognized codes return false and leave the reply parcel unwritten.
                return false;
        }
        
        // Reached only after a recognized code's callback returns, so the caller sees a clean
        // reply.
        parcelOut.writeNoException();
        return true;
    }

}

/*
 * Sends sign-in requests to a remote service over a binder. Each method takes a fresh parcel from
 * the base proxy, writes its arguments in a fixed order and transacts it under its own code: 7, 12
 * or 9.
 */
package signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import account.ContactsFragment;

/**
 * Binder proxy for the remote sign-in service; each call is sent as a fixed transaction code.
 */
public final class SignInServiceProxy extends binder.BaseProxy implements ISignInService {
    /**
     * Package-private, so proxies are built only from within the signin package.
     */
    SignInServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
    }

    @Override
    public final void sendInt(final int n) throws RemoteException {
        final Parcel obtainParcel = this.obtainParcel();
        obtainParcel.writeInt(n);
        this.transact(7, obtainParcel);
    }

    @Override
    public final void sendWithParcels(final SignInRequest request, final ISignInCallbacks response) throws RemoteException {
        final Parcel obtainParcel = this.obtainParcel();
        // The request goes before the callbacks binder, since the remote side reads fields in the
        // order they were written.
        binder.ParcelCodecs.writeParcelable(obtainParcel, request);
        binder.ParcelCodecs.writeStrongBinder(obtainParcel, response);
        this.transact(12, obtainParcel);
    }

    @Override
    public final void sendWithFlag(final ContactsFragment fragment, final int n, final boolean b) throws RemoteException {
        final Parcel obtainParcel = this.obtainParcel();
        binder.ParcelCodecs.writeStrongBinder(obtainParcel, fragment);
        obtainParcel.writeInt(n);
        binder.ParcelCodecs.writeBoolean(obtainParcel, b);
        this.transact(9, obtainParcel);
    }
}

/*
 * Receives Status results over Binder: asInterface turns a binder into an IStatusCallback, and
 * transactions with code 1 are unpacked and handed to onResult.
 */
package fitness;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;

public abstract class StatusCallbackStub extends BaseStub implements IStatusCallback {
    public StatusCallbackStub() {
        // This descriptor must match the one queried in asInterface, so a same-process lookup
        // finds this stub.
        super("com.google.android.gms.fitness.internal.IStatusCallback");
    }

    public static IStatusCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // A local binder returns its own object directly; a remote one is wrapped in
        // StatusCallbackProxy.
        IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.fitness.internal.IStatusCallback");
        if (iInterface instanceof IStatusCallback) {
            return (IStatusCallback) iInterface;
        } else {
            return new StatusCallbackProxy(binder);
        }
    }

    @Override
    protected final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Transaction code 1 carries a Status result; any other code is not handled here.
        if (i != 1) {
            return false;
        }
        onResult(ParcelHelper.readTypedObject(parcel, Status.CREATOR));
        return true;
    }
}

/*
 * Binder callback interface that delivers a status code, an event result with its payload, or a
 * contacts fragment with a code and flag; each call may throw RemoteException.
 */
package auth;

import android.os.IInterface;
import android.os.RemoteException;

import contacts.ContactsFragment;

public interface StatusCallback
        extends IInterface {
    void onStatus(int i)
            throws RemoteException;

    void onEvent(EventResult result,
                   EventPayload payload) throws RemoteException;

    void onFragment(ContactsFragment fragment,
                   int code,
                   boolean flag) throws RemoteException;
}

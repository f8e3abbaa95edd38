/*
 * Extends the proxy factory contract with attach and detach calls, listener registration and a
 * contacts-list enable toggle.
 */
package action;

import api.ApiCallback;

import proxy.ProxyListener;

import ui.ContactsFragment;

public interface ApiListener extends ApiCallback.ProxyFactory {

    void onAttach();

    void onDetach();

    void addListener(ProxyListener listener);

    void setEnabled(ContactsFragment contactList,
            boolean detachMe);

}

/*
 * Shows the device's contacts in a dialog with a list and a filter field, and hands a chosen
 * contact to the caller's listener. The requestContacts path first asks for READ_CONTACTS and
 * gives the context and listener to a PermissionWidget as the callback object, while pickContact
 * opens the dialog directly.
 */
package cz.fendezo.mibandtools.widget;

import android.content.Context;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.utils.PermissionUtils;

import adapter.ArrayAdapterBase;
import adapter.ContactAdapter;

import util.ContactsProvider;
import util.TextUtil;

import dialog.DialogBuilder;

import model.Contact;

public class ContactPicker {

    public static void requestContacts(Context context, final ArrayAdapterBase.Listener<Contact> listener) {
        // Asks for READ_CONTACTS and hands the same context and listener to PermissionWidget.
        PermissionUtils.requestPermissions(new String[]{"android.permission.READ_CONTACTS"},
                new PermissionWidget(context, listener));
    }

    private static String getLabel(Contact contact) {
        // A null contact gets a null label, and any other contact is labelled by its name.
        return contact == null ? null : contact.getName();
    }

    public static void pickContact(Context context, ArrayAdapterBase.Listener listener) {
        showPicker(context, listener);
    }

    private static void showPicker(final Context context, final ArrayAdapterBase.Listener listener) {
        // The contact list is fetched once, before the dialog is built.
        final ArrayAdapterBase adapter = new ContactAdapter<>(context, R.layout.widget_list_contact, ContactsProvider.getContacts(context));

        adapter.setItemHolder((ArrayAdapterBase.ItemHolder<Contact>) ContactPicker::getLabel);

        final DialogBuilder dialog = new DialogBuilder.Builder(context)
                .setNegativeButton(R.string.cancel)
                .customView(R.layout.widget_custom_recycler_view_dialog, false)
                .create();

        // The listener is attached after the dialog is created so that a selection can dismiss
        // that same dialog.
        adapter.setListener((ArrayAdapterBase.Listener<Contact>) contact -> onContactSelected(dialog, listener, contact));
        adapter.showDialog(dialog, R.id.widget_custom_recycler_view, R.id.widget_custom_recycler_view_filter);
    }

    private static void onContactSelected(DialogBuilder dialog, ArrayAdapterBase.Listener listener, Contact contact) {
        // A null dialog is skipped, but the contact is still checked and forwarded below.
        if (dialog != null)
            dialog.dismiss();

        // Only contacts that have a number are passed on
        if (contact != null && TextUtil.isNotEmpty(contact.getPhone()) && listener != null)
            listener.onPicked(contact);
    }

}

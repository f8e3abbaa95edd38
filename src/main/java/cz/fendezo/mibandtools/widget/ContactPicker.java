package cz.fendezo.mibandtools.widget;

import android.content.Context;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.utils.PermissionUtils;

import adapter.ArrayAdapterBase;
import adapter.ContactAdapter;

import util.Dialogs;
import util.StringUtils;

import dialog.DialogBuilder;

import model.Contact;

public class ContactPicker {

    public static void requestContacts(Context context, final ArrayAdapterBase.Listener<Contact> listener) {
        // Asks for READ_CONTACTS and hands the same context and listener to
        // ContactsPermissionCallback.
        PermissionUtils.requestPermission("android.permission.READ_CONTACTS", null,
                new ContactsPermissionCallback(context, listener));
    }

    private static String getLabel(Contact contact) {
        // A null contact gets a null label rather than throwing.
        return contact == null ? null : contact.getDisplayName();
    }

    public static void pickContact(Context context, ArrayAdapterBase.Listener listener) {
        // Opens the picker directly, without requesting the contacts permission first.
        showPicker(context, listener);
    }

    private static void showPicker(final Context context, final ArrayAdapterBase.Listener listener) {
        final ArrayAdapterBase adapter = new ContactAdapter<>(context, R.layout.widget_list_contact, null);

        adapter.setLabelProvider((ArrayAdapterBase.LabelProvider<Contact>) ContactPicker::getLabel);
        adapter.setLayoutManager(Dialogs.createLayoutManager(context, null, false));

        final DialogBuilder dialog = new DialogBuilder.Builder(context)
                .setNegativeButton(R.string.cancel)
                .setView(R.layout.widget_custom_recycler_view_dialog, false)
                .create();

        // The dialog must exist before this listener is set, because the selection handler
        // captures it in order to dismiss it.
        adapter.setListener((ArrayAdapterBase.Listener<Contact>) contact -> onContactSelected(dialog, listener, contact));
        adapter.attachTo(dialog, R.id.widget_custom_recycler_view, R.id.widget_custom_recycler_view_filter);
    }

    private static void onContactSelected(DialogBuilder dialog, ArrayAdapterBase.Listener listener, Contact contact) {
        // The picker closes on every selection, even when the contact is then dropped for lacking
        // a number.
        if (dialog != null)
            dialog.dismiss();

        // Only contacts that have a number are passed on
        if (contact != null && StringUtils.isNotEmpty(contact.getNumber()) && listener != null)
            listener.onPicked(contact);
    }

}

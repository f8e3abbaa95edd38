package fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.github.clans.fab.FloatingActionMenu;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.utils.PermissionUtils;

import actions.UndoToken;
import adapters.ContactAdapter;
import adapters.ContactNotificationAdapter;
import adapters.ItemPicker;
import base.BaseFragment;
import data.NotificationStore;
import dialogs.AppDialog;
import model.Contact;
import model.ContactNotification;
import snackbar.ActionStyle;
import snackbar.OnActionListener;
import snackbar.SnackbarType;
import snackbar.UndoBar;
import util.ContactIcon;
import util.ContactsProvider;

public class ContactsFragment extends BaseFragment implements ItemPicker.Callback<Contact>, ItemPicker.TitleProvider<Contact> {

    ContactAdapter<Contact> contactsDialog;
    private AppDialog dialog;
    ContactNotificationAdapter<ContactNotification> maximumRate;

    public ContactsFragment() {
        setHasOptionsMenu(true);
        // The fragment instance survives configuration changes, so the adapters built in onResume
        // are kept and only created when still null.
        setRetainInstance(true);
    }

    private void showContactsDialog(final ContactNotification menu) {
        if (menu == null) {
            return;
        }
        try {
            // Only a single contact gets a loaded icon. "Any number" and group entries get none.
            menu.setIcon(!menu.isAnyNumber() && !menu.isGroup()
                    ? ContactIcon.of(ContactIcon.load(getActivity(), menu, ContactIcon.DEFAULT))
                    : ContactIcon.none());
            // The notification is stored before its detail fragment opens, which receives both
            // adapters so it can update them.
            NotificationStore.getInstance().add(menu);
            openFragment(R.id.fragment_container, new ContactNotificationFragment(menu, contactsDialog, maximumRate));
        } catch (Throwable e) {}
    }

    private View.OnClickListener eventProfiles = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A quick "all incoming calls" entry is made only when the picker's first item is the
            // any-number contact. Otherwise the regular contact picker opens.
            if (contactsDialog != null && !contactsDialog.isEmpty() && contactsDialog.getItem(0).isAnyNumber()) {
                ContactsFragment.this.showContactsDialog(new ContactNotification(contactsDialog.getItem(0)));
            } else {
                ContactsFragment.this.heartRateNotification.onClick(view);
            }
        }
    };

    private void setupFloatingMenu(final FloatingActionMenu fabMenu) {
        fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabMenu.toggle(true);
            }
        });

        addFabItem(fabMenu, R.string.notification_contacts_quick_all_incoming_calls, R.drawable.fab_add, eventProfiles);
        addFabItem(fabMenu, R.string.notification_contacts_quick_specific_contact_or_group, R.drawable.fab_add, heartRateNotification);
    }

    View.OnClickListener heartRateNotification = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any earlier picker dialog is closed, so only one is ever open and referenced.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = new AppDialog.Builder(getActivity())
                    .setNegativeButton(R.string.cancel)
                    .setCustomView(R.layout.widget_custom_recycler_view_dialog, false)
                    .show();
            contactsDialog.setupDialogList(dialog
                    , R.id.widget_custom_recycler_view
                    , R.id.widget_custom_recycler_view_filter);
        }
    };

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        setTitle(context, R.string.navigation_contacts);
    }

    @Override
    public void onItemPicked(Contact contact) {
        // The picker is closed before the chosen contact's notification screen opens.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        showContactsDialog(new ContactNotification(contact));
    }

    @Override
    public String getTitle(Contact contact) {
        // A null contact yields a null title instead of throwing.
        return contact == null ? null : contact.getName();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_contact, container, false);

        setupFloatingMenu((FloatingActionMenu) view.findViewById(R.id.fam));

        ListView listView = (ListView) view.findViewById(R.id.contact_notification_list);
        // The empty view is shown while the adapter has no items.
        listView.setEmptyView(view.findViewById(R.id.contact_notification_list_empty));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pending undo snackbars are cleared when the view goes away, so an undo cannot act on a
        // list that is no longer shown.
        UndoBar.dismissSnackBars(getActivity());
    }

    AdapterView.OnItemClickListener onitemclicklistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ContactNotification notification = (ContactNotification) parent.getItemAtPosition(position);
            openFragment(R.id.fragment_container, new ContactNotificationFragment(notification, contactsDialog, maximumRate));
        }

    };

    @Override
    public void onResume() {
        super.onResume();

        // Without contacts permission, neither adapter is created and the list is given no
        // adapter.
        if (!PermissionUtils.hasPermission(PermissionUtils.CONTACTS)) {

            return;
        }

        if (contactsDialog == null) {
            (contactsDialog = new ContactAdapter<>(getActivity(), R.layout.widget_list_contact, ContactsProvider.getContacts(getActivity()),
                    NotificationStore.getInstance().getContactNotifications(), true))
                    .setCallback(this);
            contactsDialog.setTitleProvider(this);
        }

        if (maximumRate == null) {
            maximumRate = new ContactNotificationAdapter<>(getActivity(), R.layout.widget_list_contact_notification,
                    NotificationStore.getInstance().getContactNotifications());
        }

        ListView listView = (ListView) getActivity().findViewById(R.id.contact_notification_list);
        listView.setAdapter(maximumRate);
        listView.setOnItemClickListener(onitemclicklistener);

        listView.setOnItemLongClickListener(onitemLongclick);
    }

    AdapterView.OnItemLongClickListener onitemLongclick = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Removal updates the picker adapter, the list adapter and the saved store together.
            // Undo reverses all three with the same captured item.
            final ContactNotification item = (ContactNotification) parent.getAdapter().getItem(position);
            contactsDialog.notificationRemoved(item);
            maximumRate.remove(item);
            NotificationStore.getInstance().save();

            if (getActivity() != null) {
                // Earlier snackbars are dismissed first, so only the latest removal can be undone.
                UndoBar.dismissSnackBars(getActivity());
                UndoBar snackbars = new UndoBar(getActivity(), SnackbarType.BUTTON);
                snackbars.setDuration(2750);
                snackbars.setMessage(getString(R.string.notification_removed));
                snackbars.setAction(ActionStyle.DEFAULT, getString(R.string.undo));
                snackbars.setSwipeToDismiss(true);
                snackbars.setToken(new UndoToken(item.toString(), new OnActionListener() {
                    @Override
                    public void onAction(View v, Parcelable parcelable) {
                        contactsDialog.notificationRestored(item);
                        maximumRate.add(item);
                        NotificationStore.getInstance().save();
                    }
                }));
                snackbars.show();
            }
            // Returning true consumes the long press, so the normal item click does not also open
            // the detail screen.
            return true;
        }
    };

}

/*
 * Shows the saved per-contact call notification settings in a list and lets the user add, open or
 * remove them. Both adapters are built in initialize() during onResume, and only once the contacts
 * permission is held. The picker adapter (contactsDialog) and the list adapter (maximumRate) read
 * the same contact notification collection from AppSettings. Both add actions on the floating menu
 * end in showContactsDialog, either directly or through the picker dialog and onPicked. A long
 * press removes an entry, saves, and offers undo through a toast.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.ListView;

import com.github.clans.fab.FloatingActionMenu;
import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.OnClickWrapper;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.utils.PermissionUtils;

import adapter.ArrayAdapterBase;
import adapter.ContactAdapter;
import adapter.ContactNotificationAdapter;
import base.BaseFragment;
import dialog.DialogBuilder;
import fragment.FabMenuClickListener;
import model.Contact;
import settings.AppSettings;
import settings.CallRejectSettings;
import util.ContactsProvider;

public class ContactsFragment extends BaseFragment implements ArrayAdapterBase.Listener<Contact>, ArrayAdapterBase.ItemHolder<Contact> {

    /**
     * Null until initialize() runs after the permission check in onResume. The picker dialog and
     * the remove and undo handlers all read it.
     */
    public ContactAdapter<Contact> contactsDialog;
    private DialogBuilder dialog;
    /**
     * List adapter over the same AppSettings collection as the picker. It is passed together with
     * contactsDialog to ContactNotificationFragment.
     */
    public ContactNotificationAdapter<CallRejectSettings> maximumRate;

    public ContactsFragment() {
        setHasOptionsMenu(true);
        // A retained instance keeps both adapters across configuration changes, so the null checks
        // in initialize() skip rebuilding them.
        setRetainInstance(true);
    }

    /**
     * A null setting returns with nothing changed. Otherwise the setting is added to AppSettings
     * before the detail screen replaces this one. Any Throwable is logged, and the current screen
     * stays.
     */
    private void showContactsDialog(final CallRejectSettings menu) {
        if (menu == null) {
            return;
        }
        try {
            AppSettings.getInstance().add(menu);
            replaceFragment(R.id.fragment_container, new ContactNotificationFragment(menu, contactsDialog, maximumRate));
        } catch (Throwable e) {
            Log.e("ContactsFragment", "Could not open the contact notification", e);
        }
    }

    private View.OnClickListener eventProfiles = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The quick action uses the picker's first item only when the adapter exists, has
            // items, and that item reports isContact(). In every other case it falls back to the
            // same picker dialog as the specific-contact action.
            if (contactsDialog != null && !contactsDialog.isEmpty() && contactsDialog.getItem(0).isContact()) {
                ContactsFragment.this.showContactsDialog(new CallRejectSettings(contactsDialog.getItem(0)));
            } else {
                ContactsFragment.this.heartRateNotification.onClick(view);
            }
        }
    };

    private void setupFloatingMenu(final FloatingActionMenu fabMenu) {
        // The menu opens once the contacts permission is granted.
        fabMenu.setOnMenuButtonClickListener(new FabMenuClickListener(this, fabMenu));

        addMenuItem(fabMenu, getString(R.string.notification_contacts_quick_all_incoming_calls), R.drawable.fab_add, eventProfiles);
        addMenuItem(fabMenu, getString(R.string.notification_contacts_quick_specific_contact_or_group), R.drawable.fab_add, heartRateNotification);
    }

    View.OnClickListener heartRateNotification = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dismissing and clearing any earlier picker keeps a single dialog open, which is the
            // one that onPicked later dismisses.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = new DialogBuilder.Builder(getActivity())
                    .setNegativeButton(R.string.cancel)
                    .customView(R.layout.widget_custom_recycler_view_dialog, false)
                    .show();
            // The picker fills the dialog's recycler view and filter field. A choice comes back
            // through onPicked because initialize() registered this fragment as the adapter's
            // listener.
            contactsDialog.showDialog(dialog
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
    public void onPicked(Contact contact) {
        // The picker is closed before the detail screen opens, so it does not remain on top of
        // that screen.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        showContactsDialog(new CallRejectSettings(contact));
    }

    @Override
    public String getText(Contact contact) {
        // Label the picker shows and filters on for each contact. A null contact yields null.
        return contact == null ? null : contact.getName();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_contact, container, false);

        setupFloatingMenu((FloatingActionMenu) view.findViewById(R.id.fam));

        ListView listView = (ListView) view.findViewById(R.id.contact_notification_list);
        // The empty view also shows while no adapter is attached, for example when the contacts
        // permission is missing.
        listView.setEmptyView(view.findViewById(R.id.contact_notification_list_empty));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears any pending undo toast so it does not outlive the list it refers to.
        SuperActivityToast.clearSuperActivityToastsForActivity(getActivity());
    }

    AdapterView.OnItemClickListener onitemclicklistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CallRejectSettings notification = (CallRejectSettings) parent.getItemAtPosition(position);
            replaceFragment(R.id.fragment_container, new ContactNotificationFragment(notification, contactsDialog, maximumRate));
        }

    };

    @Override
    public void onResume() {
        super.onResume();

        // Without the contacts permission, no adapter or click handler is attached.
        if (!PermissionUtils.hasPermission(PermissionUtils.CONTACTS)) {

            return;
        }

        initialize();

        ListView listView = (ListView) getActivity().findViewById(R.id.contact_notification_list);
        listView.setAdapter(maximumRate);
        listView.setOnItemClickListener(onitemclicklistener);

        listView.setOnItemLongClickListener(onitemLongclick);
    }

    /** Builds the picker's and the list's adapters, once. */
    public void initialize() {
        // The null checks make repeated calls from each onResume cheap: contacts are queried from
        // ContactsProvider only the first time.
        if (contactsDialog == null) {
            (contactsDialog = new ContactAdapter<>(getActivity(), R.layout.widget_list_contact, ContactsProvider.getContacts(getActivity()),
                    AppSettings.getInstance().getContactNotifications(), true))
                    .setListener(this);
            contactsDialog.setItemHolder(this);
        }

        if (maximumRate == null) {
            maximumRate = new ContactNotificationAdapter<>(getActivity(), R.layout.widget_list_contact_notification,
                    AppSettings.getInstance().getContactNotifications());
        }
    }

    AdapterView.OnItemLongClickListener onitemLongclick = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The picker adapter is told about the removal first, then the row is dropped from the
            // list, then the change is persisted.
            final CallRejectSettings item = (CallRejectSettings) parent.getAdapter().getItem(position);
            contactsDialog.notificationRemoved(item);
            maximumRate.remove(item);
            AppSettings.getInstance().save();

            // A detached fragment still removes and saves the entry, but it shows no undo toast.
            if (getActivity() != null) {
                SuperActivityToast.clearSuperActivityToastsForActivity(getActivity());
                SuperActivityToast snackbars = new SuperActivityToast(getActivity(), SuperToast.Type.BUTTON);
                // Duration of 2750 ms. Any earlier toast was cleared just above, so only one undo
                // offer is visible at a time.
                snackbars.setDuration(2750);
                snackbars.setText(getString(R.string.notification_removed));
                snackbars.setButtonIcon(SuperToast.Icon.Dark.UNDO, getString(R.string.undo));
                snackbars.setTouchToDismiss(true);
                // Undo reverses the three removal steps in the same order: the picker is restored,
                // the row is re-added to the list, and the settings are saved.
                snackbars.setOnClickWrapper(new OnClickWrapper(item.toString(), new SuperToast.OnClickListener() {
                    @Override
                    public void onClick(View v, Parcelable parcelable) {
                        contactsDialog.notificationRestored(item);
                        maximumRate.add(item);
                        AppSettings.getInstance().save();
                    }
                }));
                snackbars.show();
            }
            // Returning true consumes the long press, so no ordinary item click follows it.
            return true;
        }
    };

}

/*
 * Handles a click on the contact preference by requesting the contacts-read permission with a
 * callback bound to the fragment. A static entry point opens the contact picker. When a contact is
 * chosen, its phone number goes into the fragment's event and its name becomes the preference
 * summary.
 */
package ui;

import android.Manifest;
import android.preference.Preference;

import adapter.ArrayAdapterBase;
import cz.fendezo.mibandtools.utils.PermissionUtils;
import cz.fendezo.mibandtools.widget.ContactPicker;
import fragment.EventActionFragment;
import model.Contact;

/** The editor's contact entry: after the contacts permission, the contact picker picks the number. */
public class PreferenceClickListener implements Preference.OnPreferenceClickListener {

    final EventActionFragment fragment;

    public PreferenceClickListener(EventActionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        PermissionUtils.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, new EventPermissionCallback(fragment));
        // Returning true marks the click as handled.
        return true;
    }

    private void showPicker() {
        ContactPicker.pickContact(fragment.getActivity(),
                (ArrayAdapterBase.Listener<Contact>) contact -> onContactPicked(contact.getName(), contact.getPhone()));
    }

    /**
     * This is the only route from outside this class to the private picker method.
     */
    public static void openContactPicker(PreferenceClickListener listener) {
        listener.showPicker();
    }

    public void onContactPicked(String displayName, String phoneNumber) {
        // The event keeps only the phone number, while the display name appears solely in the
        // summary.
        fragment.getEvent().setContact(phoneNumber);
        fragment.contactPreference.setSummary(displayName);
    }

}

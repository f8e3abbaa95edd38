package ui;

import android.preference.Preference;

import contact.ContactInfo;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.utils.PermissionUtils;
import cz.fendezo.mibandtools.widget.ContactPickerDialog;

class PreferenceClickListener implements Preference.OnPreferenceClickListener {

    final EventActionFragment fragment;

    PreferenceClickListener(EventActionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The picker is not opened here but only after the contacts permission request; returning
        // true marks the click as handled.
        final PermissionUtils.Builder permissionRequest = new PermissionUtils.Builder()
                .icon(R.drawable.ic_contact_phone_black_48dp);
        PermissionUtils.request(PermissionUtils.CONTACTS_PERMISSION, permissionRequest, new ContactPermissionListener(this));
        return true;
    }

    private void showPicker() {
        ContactPickerDialog.show(fragment.getPickerContext(), this::onContactPicked);
    }

    public static void openContactPicker(PreferenceClickListener listener) {
        listener.showPicker();
    }

    /**
     * Each pick adds its number to the selector, but the summary shows only the most recent name.
     */
    private void onContactPicked(ContactInfo contact) {
        fragment.contactSelector.addContact(contact.getPhoneNumber());
        fragment.contactPreference.setSummary(contact.getDisplayName());
    }

}

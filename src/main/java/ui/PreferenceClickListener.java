package ui;

import android.Manifest;
import android.content.Intent;
import android.preference.Preference;
import android.provider.ContactsContract;

import cz.fendezo.mibandtools.utils.PermissionUtils;
import fragment.EventActionFragment;

/** The editor's contact entry: after the contacts permission, the phone's contact picker picks the number. */
public class PreferenceClickListener implements Preference.OnPreferenceClickListener {

    public static final int PICK_CONTACT = 2;

    final EventActionFragment fragment;

    public PreferenceClickListener(EventActionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The picker is not opened here but only after the contacts permission request; returning
        // true marks the click as handled.
        PermissionUtils.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, new EventPermissionCallback(fragment));
        return true;
    }

    private void showPicker() {
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK_CONTACT);
    }

    public static void openContactPicker(PreferenceClickListener listener) {
        listener.showPicker();
    }

    /**
     * Each pick adds its number to the selector, but the summary shows only the most recent name.
     */
    public void onContactPicked(String displayName, String phoneNumber) {
        fragment.getEvent().setContact(phoneNumber);
        fragment.contactPreference.setSummary(displayName);
    }

}

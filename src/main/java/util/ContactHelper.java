/*
 * Opens the phone's contacts list in the contacts app.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

public class ContactHelper {

    /** Opens the phone's contacts. */
    public static void showContacts(Context context) {
        // NEW_TASK lets a context that is not an Activity start it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

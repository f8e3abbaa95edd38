package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import cz.fendezo.mibandtools.R;

import java.util.ArrayList;
import java.util.List;

import model.Contact;

/** The phone's contacts that have a number, read from the contacts provider. */
public class ContactsProvider {

    /** "All incoming calls" first, then each contact with a number, once (with its first number), then the groups. */
    public static List<Contact> getContacts(Context context) {
        List<Contact> contacts = new ArrayList<>();
        // The "**" entry is always first in the list.
        Contact any = new Contact("contact://**");
        any.setName(context.getString(R.string.notification_contacts_any_other));
        contacts.add(any);
        // query with null gives one entry per phone row, so a contact with two numbers comes
        // twice; whether contains drops the repeat depends on Contact's equals.
        for (Contact contact : query(context, null))
            if (!contacts.contains(contact))
                contacts.add(contact);
        Cursor cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                new String[]{ContactsContract.Groups._ID, ContactsContract.Groups.TITLE}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    Contact group = new Contact("group://" + cursor.getLong(0));
                    group.setName(cursor.getString(1));
                    contacts.add(group);
                }
            } finally {
                cursor.close();
            }
        }
        return contacts;
    }

    /** The ids ("group://…") of the groups the contact is in. */
    public static List<String> getGroups(Context context, Contact contact) {
        List<String> groups = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{GroupMembership.GROUP_ROW_ID}, ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
                new String[]{contact.getId().substring("contact://".length()), GroupMembership.CONTENT_ITEM_TYPE}, null);
        if (cursor == null)
            return groups;
        try {
            while (cursor.moveToNext())
                groups.add("group://" + cursor.getLong(0));
        } finally {
            cursor.close();
        }
        return groups;
    }

    /** The contact with this number, null for a hidden or unknown one. */
    public static Contact find(Context context, String number) {
        // Null and empty both return null without reading the contacts.
        if (number == null || number.isEmpty())
            return null;
        List<Contact> found = query(context, number);
        // When several rows match, the first one wins.
        return found.isEmpty() ? null : found.get(0);
    }

    /** Each number of a contact, or only the numbers that are the same as the given one. */
    private static List<Contact> query(Context context, String number) {
        List<Contact> contacts = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI, Phone.TYPE}, null, null, null);
        if (cursor == null)
            return contacts;
        try {
            while (cursor.moveToNext()) {
                // PhoneNumberUtils.compare ignores formatting such as spaces and dashes, so the
                // text need not be identical.
                if (number != null && !PhoneNumberUtils.compare(number, cursor.getString(2)))
                    continue;
                Contact contact = new Contact("contact://" + cursor.getLong(0));
                contact.setName(cursor.getString(1));
                contact.setPhone(cursor.getString(2));
                contact.setPhoto(cursor.getString(3) == null ? null : Uri.parse(cursor.getString(3)));
                contact.setType(cursor.getInt(4));
                contacts.add(contact);
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }
}

package adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import model.Contact;
import settings.BaseSettings;

/**
 * The contacts picker: "all incoming calls", then the contacts and groups by name. Built with the
 * call rules and told to hide, it offers only those that have no rule yet.
 */
public class ContactAdapter<T extends Contact> extends SortableArrayAdapter<T> {

    /** Every contact it was given, shown or hidden. */
    private final List<T> contacts;

    public ContactAdapter(Context context, int layoutId, List<T> items) {
        super(context, layoutId, items);
        contacts = items == null ? new ArrayList<T>() : new ArrayList<>(items);
    }

    /** Each rule also gets the name of its contact, which is not stored with it. */
    public ContactAdapter(Context context, int layoutId, List<T> items, List<? extends BaseSettings> notifications, boolean hide) {
        this(context, layoutId, items);
        for (BaseSettings notification : notifications) {
            T contact = find(notification);
            if (contact != null)
                notification.setName(contact.getName());
            if (hide)
                notificationRestored(notification);
        }
    }

    private T find(BaseSettings notification) {
        for (T contact : contacts)
            if (contact.getId().equals(notification.getId()))
                return contact;
        return null;
    }

    /** The rule is gone: its contact is offered again. */
    public void notificationRemoved(BaseSettings notification) {
        T contact = find(notification);
        if (contact != null)
            add(contact);
    }

    /** The rule is there (again): its contact is not offered. */
    public void notificationRestored(BaseSettings notification) {
        T contact = find(notification);
        if (contact != null)
            remove(contact);
    }
}

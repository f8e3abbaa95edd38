/*
 * Adapter that keeps contact items sorted and creates a ContactViewHolder per row; each update
 * from the base adapter re-sorts the list in place.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.text.Collator;
import java.util.Collections;
import java.util.List;

import viewholder.ContactViewHolder;

import model.Contact;

/**
 * An extension of {@link ArrayAdapterBase} for {@link List}s.
 */
public class SortableArrayAdapter<T extends Contact>
        extends ArrayAdapterBase<T, ContactViewHolder<T>> {

    /**
     * Constructor.
     *
     * @param context  The context.
     * @param layoutId The layout id.
     * @param items    The list of items
     */
    public SortableArrayAdapter(Context context, int layoutId, List<T> items) {
        super(context, layoutId, items);
    }

    /**
     * Entries whose isContact() is true come first, then names are compared with the collator;
     * equal names fall back to a key of group flag plus trimmed phone, with a null phone counted
     * as empty.
     */
    private static int compareItems(Collator collator,
                                    Contact obj1,
                                    Contact obj2) {
        if (obj1.isContact()) {
            if (!obj2.isContact()) {
                return -1;
            }
        }
        if (obj2.isContact()) {
            if (!obj1.isContact()) {
                return 1;
            }
        }

        int compare = collator.compare(obj1.getName(), obj2.getName());
        if (compare == 0) {
            if (obj1 instanceof Contact
                    && obj2 instanceof Contact) {
                Contact titled1 = obj1;
                Contact titled2 = obj2;
                // Example: equal names, obj1 a non-group with phone "555", obj2 a group with
                // "111": "a 555" versus "b 111" is negative, so obj1 sorts first.
                compare = ((!titled1.isGroup() ? "a " : "b ") +
                        (titled1.getPhone() == null ? "" : titled1.getPhone().trim()))
                        .compareToIgnoreCase(
                                (titled2.isGroup() ? "b " : "a ") +
                                        (titled2.getPhone() != null ? titled2.getPhone().trim() : ""));
            }
        }
        return compare;
    }

    /**
     * Utility function to sort a list of items. The method is null and empty safe.
     *
     * @param entries The list of items to sort.
     */
    public static <T extends Contact> void sortItems(List<T> entries) {
        if (entries != null && !entries.isEmpty()) {
            final var collator = Collator.getInstance();
            // PRIMARY strength treats names that differ only in case or accents as equal, passing
            // them to the group and phone tie-break.
            collator.setStrength(Collator.PRIMARY);
            Collections.sort(entries, (obj1, obj2) -> compareItems(collator, obj1, obj2));
        }
    }

    @Override
    public ContactViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the parent attaches the row view later, not at inflation.
        return new ContactViewHolder<>(LayoutInflater.from(parent.getContext()).inflate(resource, parent, false), this);
    }

    @Override
    public void onItemsUpdated(List<T> items) {
        // Sorting changes the order of the given list itself rather than returning a sorted copy.
        sortItems(items);
    }
}

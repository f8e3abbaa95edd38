/*
 * Keeps items ordered by sorting each batch before the base class adds it, with pinned items ahead
 * of unpinned ones and otherwise by ascending sort key; view holders are inflated from the base
 * class's layout resource.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import viewholder.ItemHolder;

import model.Sortable;

/**
 * Adapter that keeps its input sorted.
 */
public class SortedArrayAdapter<T extends Sortable>
        extends ArrayAdapterBase<T, ItemHolder<T>> {

    public SortedArrayAdapter(final Context context, final int textViewResourceId,
            final List<T> objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * Pinning decides first; when both or neither are pinned, sort keys decide, so keys 3 and 7
     * give a negative result and 3 comes first.
     */
    private static int compareItems(final Sortable contact1, final Sortable contact2) {
        if (contact1.isPinned() && !contact2.isPinned()) {
            return -1;
        } else if (contact2.isPinned() && !contact1.isPinned()) {
            return 1;
        } else {
            final Integer key1 = contact1.getSortKey();
            final Integer key2 = contact2.getSortKey();
            return key1.compareTo(key2);
        }
    }

    public static <T extends Sortable> void sortList(final List<T> list) {
        // Null or empty lists are returned untouched.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Sorts the caller's list in place; the sort is stable, so equal items keep their given
        // order.
        Collections.sort(list, (left, right) -> compareItems(left, right));
    }

    @Override
    public ItemHolder<T> onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Passing false inflates with the parent's layout params without attaching the view.
        View viewRoot = LayoutInflater.from(parent.getContext()).inflate(layoutResourceId,
                parent, false);
        return new ItemHolder<>(viewRoot, this);
    }

    @Override
    public void addAll(List<T> data) {
        // Only the incoming batch is sorted, and the caller's own list is reordered.
        sortList(data);
        super.addAll(data);
    }
}

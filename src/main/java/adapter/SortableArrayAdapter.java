package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.text.Collator;
import java.util.Collections;
import java.util.List;

import holder.ItemViewHolder;

import model.SortableItem;
import model.TitledItem;

/**
 * An extension of {@link BaseListAdapter} for {@link List}s.
 */
public class SortableArrayAdapter<T extends SortableItem>
        extends BaseListAdapter<T, ItemViewHolder<T>> {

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

    private static int compareItems(Collator collator,
                                    SortableItem obj1,
                                    SortableItem obj2) {
        // Pinned items sort before unpinned ones; when both or neither are pinned, the name
        // decides.
        if (obj1.isPinned()) {
            if (!obj2.isPinned()) {
                return -1;
            }
        }
        if (obj2.isPinned()) {
            if (!obj1.isPinned()) {
                return 1;
            }
        }

        int compare = collator.compare(obj1.getName(), obj2.getName());
        if (compare == 0) {
            if (obj1 instanceof TitledItem
                    && obj2 instanceof TitledItem) {
                TitledItem titled1 = (TitledItem) obj1;
                TitledItem titled2 = (TitledItem) obj2;
                // On equal names, "a " for primary and "b " otherwise puts primary items first;
                // the trimmed title, with null as empty, then breaks the tie ignoring case, e.g.
                // "a Dr" precedes "b Mr".
                compare = ((titled1.isPrimary() ? "a " : "b ") +
                        (titled1.getTitle() == null ? "" : titled1.getTitle().trim()))
                        .compareToIgnoreCase(
                                (!titled2.isPrimary() ? "b " : "a ") +
                                        (titled2.getTitle() != null ? titled2.getTitle().trim() : ""));
            }
        }
        return compare;
    }

    /**
     * Utility function to sort a list of items. The method is null and empty safe.
     *
     * @param entries The list of items to sort.
     */
    public static <T extends SortableItem> void sortItems(List<T> entries) {
        if (entries != null && !entries.isEmpty()) {
            final var collator = Collator.getInstance();
            // PRIMARY strength ignores case and accents, so "Éva" and "eva" compare equal and go
            // to the title tie-break.
            collator.setStrength(Collator.PRIMARY);
            // Sorts in place and stably, so items that still compare equal keep their order; the
            // list must be modifiable.
            Collections.sort(entries, (obj1, obj2) -> compareItems(collator, obj1, obj2));
        }
    }

    @Override
    public ItemViewHolder<T> createViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder<>(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false), this);
    }

    @Override
    public void setItems(List<T> items) {
        sortItems(items);
    }
}

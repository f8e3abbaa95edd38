/*
 * Keeps its list of entries sorted whenever the data is reported as changed, and draws each row by
 * inflating the given layout and binding the entry through a TypeViewHolder. The order is
 * priority, then rank, then kind.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.Collections;
import java.util.List;

import holder.TypeViewHolder;

import model.ListEntry;

public class SortedItemAdapter<T extends ListEntry>
        extends ArrayAdapter<T> {
    private Context context;
    private int resource;
    private List<T> items;

    public SortedItemAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        // This is the same list handed to the superclass, so sorting it in place changes what
        // getItem returns.
        this.items = objects;
    }


    // Higher priority ordinal first; with equal priority, lower rank first,
    // and with equal rank, lower kind ordinal first.
    private static int compare(ListEntry e1, ListEntry e2) {
        if (e1.getPriority() == e2.getPriority()) {
            int r1 = e1.getRank() == e2.getRank() ?
                    e1.getKind().ordinal() : e1.getRank();
            int r2 = e1.getRank() == e2.getRank() ?
                    e2.getKind().ordinal() : e2.getRank();
            // With equal priority, ranks 2 and 5 give -3, so the first entry goes first.
            return r1 - r2;
        } else {
            // Reversed operands put the higher ordinal first: ordinals 3 and 1 give -2.
            return e2.getPriority().ordinal() - e1.getPriority().ordinal();
        }
    }

    public static <T extends ListEntry> void sortItems(List<T> items) {
        Collections.sort(items, (T e1, T e2) -> {
            return compare(e1, e2);
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its view, so inflation happens only for new rows.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(resource, parent, false);
        }
        TypeViewHolder typeViewHolder = (TypeViewHolder) convertView.getTag();
        if (typeViewHolder == null) {
            typeViewHolder = new TypeViewHolder<>(convertView, this);
        }
        typeViewHolder.bind(getItem(position));
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The sort runs before the superclass notifies, so views redraw in the new order.
        sortItems(items);
        super.notifyDataSetChanged();
    }

}

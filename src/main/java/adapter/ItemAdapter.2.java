/*
 * ArrayAdapter for Item rows that inflates a row layout when no recycled view is given, binds the
 * item at each position through an ItemHolder, and runs ItemLists.prepare on its list before every
 * data-change notification.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import holder.ItemHolder;

import model.Item;

/**
 * ArrayAdapter that binds each item to its row through an ItemHolder
 */
public class ItemAdapter<T extends Item>
        extends ArrayAdapter<T>
{

    private Context context;
    private int resource;
    private List<T> items;

    public ItemAdapter(Context context, int resource, List<T> items)
    {
        super(context, resource, items);
        this.context = context;
        this.resource = resource;
        this.items = items;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent)
    {
        // A null view means there is no recycled row to reuse, so one is inflated from the layout
        // resource.
        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(resource, parent, false);
        }
        // Reuse the holder kept in the view's tag, if any
        ItemHolder holder = (ItemHolder) view.getTag();
        if (holder == null) {
            // A new holder is made for a row whose tag holds none, with this adapter passed in.
            holder = new ItemHolder<>(view, this);
        }
        holder.bind(getItem(pos));
        return view;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Preparation runs before the superclass notifies observers, so rows are redrawn only
        // after the list has been prepared.
        ItemLists.prepare(items);
        super.notifyDataSetChanged();
    }
}

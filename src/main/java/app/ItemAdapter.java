/*
 * Feeds a list of navigation drawer items to a list view and lets each item build its own row.
 * Rows fall into three view types, so a recycled view is only handed back to a row of the same
 * type. Separator rows are reported as disabled. The adapter keeps its own reference to the list,
 * and getItem reads from it directly.
 */
package app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import navigation.NavigationDrawerItem;
import navigation.SectionSeparatorItem;

public class ItemAdapter<T extends NavigationDrawerItem> extends ArrayAdapter<T> {
    private Context context;
    private List<T> entries;

    public ItemAdapter(Context context, List<T> entries) {
        super(context, 0, entries);
        this.context = context;
        this.entries = entries;
    }

    /**
     * Headers map to 0, footers to 1, others to 2; a null item gets
     * IGNORE_ITEM_VIEW_TYPE.
     */
    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        // Return different layout depending on whether the cell is a header or not
        if (item instanceof SectionSeparatorItem) {
            return 0;
        } else if (item != null && item.isFooter()) {
            return 1;
        } else if (item != null && !item.isFooter()) {
            return 2;
        } else {
            // Only a null item reaches this branch.
            return IGNORE_ITEM_VIEW_TYPE;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        T item = getItem(position);
        // convertView is passed through so the item can reuse a recycled row of its own type.
        return item.getView(convertView, inflater, parent);
    }

    @Override
    public int getViewTypeCount() {
        // This count must cover the view types 0, 1 and 2 that getItemViewType returns.
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        return !(getItem(position).isSeparator());
    }


    @Override
    public T getItem(int position) {
        return entries.get(position);
    }

}

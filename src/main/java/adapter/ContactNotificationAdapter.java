/*
 * Shows the call rules in a list. A row is inflated only when none is recycled, and each row's
 * holder is reused from its tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import holder.ItemHolder;
import settings.CallRejectSettings;

/** The list of call rules, each row bound by an {@link ItemHolder}. */
public class ContactNotificationAdapter<T extends CallRejectSettings> extends ArrayAdapter<T> {

    private final int resource;

    public ContactNotificationAdapter(Context context, int resource, List<T> notifications) {
        super(context, resource, notifications);
        this.resource = resource;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        // A row whose tag is not an ItemHolder gets a new holder tied to this adapter. A recycled
        // row that has one keeps it, and only the item is rebound.
        ItemHolder<T> holder = convertView.getTag() instanceof ItemHolder ? (ItemHolder<T>) convertView.getTag()
                : new ItemHolder<>(convertView, this);
        holder.bindItem(getItem(position));
        return convertView;
    }
}

/*
 * Shows an application filter entry as an icon and a name in a list row, from either an
 * ArrayAdapter or a RecyclerView adapter. Both constructors look up the same two views, and bind
 * then fills them from the item, resolving the icon and any localized label through the holder's
 * context.
 */
package holder;

import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.fendezo.mibandtools.R;

import adapter.BaseViewHolder;

public class ApplicationViewHolder<T extends model.AppFilter> extends BaseViewHolder<T> {

    private ImageView icon;
    private TextView name;

    public ApplicationViewHolder(View itemView, ArrayAdapter<T> adapter) {
        super(itemView, adapter);
        icon = itemView.findViewById(R.id.application_icon);
        name = itemView.findViewById(R.id.application_name);
    }

    public ApplicationViewHolder(View itemView, RecyclerView.Adapter<?> adapter) {
        super(itemView, adapter);
        icon = itemView.findViewById(R.id.application_icon);
        name = itemView.findViewById(R.id.application_name);
    }

    @Override
    public void bind(T item) {
        // The catch-all entry gets its localized label before being shown.
        if (item.isWildcard()) {
            // The label is written into the item itself, so it stays on the model after binding
            // and getApplicationName below returns it.
            item.setApplicationName(viewContext.getString(R.string.notification_applications_any_other));
        }
        icon.setImageDrawable(item.getIcon(viewContext));
        name.setText(item.getApplicationName());
    }
}

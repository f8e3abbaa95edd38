/*
 * Abstract RecyclerView row holder for Realm models that routes clicks and long clicks on its
 * whole row view to listeners held by an owning ActionType adapter. Subclasses fill the row in
 * bind, and each event looks up the item at the holder's current adapter position.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.realm.RealmModel;

public abstract class BaseItemHolder<T extends RealmModel>
        extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener
{

    protected Context context;
    protected ActionType<T, ?> adapter;

    public BaseItemHolder(View view, ActionType<T, ?> adapter)
    {
        super(view);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        // With no adapter the context stays null, so subclasses must not rely on it in that case.
        this.context = adapter == null ? null : adapter.context;

        this.adapter = adapter;
    }

    abstract public void bind(T item);

    @Override
    public void onClick(View v)
    {
        if (adapter != null) {
            ActionType.ParcelReader<T> listener = adapter.itemClickListener;
            if (listener != null) {
                // The position is read at click time rather than at bind time.
                listener.read(adapter.getItem(getAdapterPosition()));
            }
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        if (adapter != null && adapter.itemLongClickListener != null) {
            return adapter.itemLongClickListener
                    .matches(adapter
                            .getItem(getAdapterPosition()));
        }
        // Returning false tells Android the long click was not consumed.
        return false;
    }
}

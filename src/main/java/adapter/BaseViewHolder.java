package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

/**
 * A list row that binds one item; it serves a ListView's ArrayAdapter (kept as the row's tag, so
 * a recycled row finds it) and a RecyclerView's adapter alike.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected final Context context;
    /** The row's context, as the rows' icon and text look-ups name it. */
    protected final Context viewContext;
    private final Object adapter;
    protected T item;

    public BaseViewHolder(View view, ArrayAdapter<T> adapter) {
        this(view, (Object) adapter);
    }

    public BaseViewHolder(View view, RecyclerView.Adapter<?> adapter) {
        this(view, (Object) adapter);
    }

    private BaseViewHolder(View view, Object adapter) {
        super(view);
        this.context = view.getContext();
        this.viewContext = context;
        this.adapter = adapter;
        view.setTag(this);
    }

    public void bind(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    /** Redraws the list after the bound item changed. */
    protected void refreshAdapter() {
        if (adapter instanceof BaseAdapter)
            ((BaseAdapter) adapter).notifyDataSetChanged();
        else if (adapter instanceof RecyclerView.Adapter)
            ((RecyclerView.Adapter<?>) adapter).notifyDataSetChanged();
    }
}

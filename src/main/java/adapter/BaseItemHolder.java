package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.realm.ll1111lll1111l1ll1l1ll11111l11llll11ll11lll1111ll11l11ll111ll11llll11ll111l1ll111ll1l11l111111l1111111l1l1111lllll111l1llll1l11l1lllllllllll1l111111l11l1lll111l1l1ll111lll111lll1l1l1llll1l1ll11llll1l1l1lll1l1l11lll1l1111111ll111ll11l11l1;

public abstract class BaseItemHolder<T extends ll1111lll1111l1ll1l1ll11111l11llll11ll11lll1111ll11l11ll111ll11llll11ll111l1ll111ll1l11l111111l1111111l1l1111lllll111l1llll1l11l1lllllllllll1l111111l11l1lll111l1l1ll111lll111lll1l1l1llll1l1ll11llll1l1l1lll1l1l11lll1l1111111ll111ll11l11l1>
        extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener
{

    protected Context context;
    protected ActionType<T, ?> adapter;

    public BaseItemHolder(View view, ActionType<T, ?> adapter)
    {
        super(view);
        // The holder itself handles taps and long presses on the whole row view.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        // context is null when no adapter is given, so subclasses must allow for a null context.
        this.context = adapter == null ? null : adapter.context;

        this.adapter = adapter;
    }

    abstract public void bind(T item);

    @Override
    public void onClick(View v)
    {
        // A click is dropped when there is no adapter or no item click listener.
        if (adapter != null) {
            ActionType.ItemClickListener listener = adapter.itemClickListener;
            if (listener != null) {
                listener.onItemClick(adapter.getItem(l111111l11111l11lll1l1lll1l11ll11lllllll1ll111llll1ll111lll1llllll11l1lllllll1l111ll1lll11l11lll11lll1ll11ll11111l1l11l1lll1111()));
            }
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        if (adapter != null && adapter.itemClickListener != null) {
            return adapter.itemLongClickListener
                    .onItemLongClick(adapter
                            .getItem(l111111l11111l11lll1l1lll1l11ll11lllllll1ll111llll1ll111lll1llllll11l1lllllll1l111ll1lll11l11lll11lll1ll11ll11111l1l11l1lll1111()));
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }
}

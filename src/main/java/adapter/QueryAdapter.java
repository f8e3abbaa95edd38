package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.realm.RealmQuery;

import java.util.List;

import base.BaseFragment;
import holder.ItemHolder;

public class QueryAdapter<T extends BaseFragment> extends ActionType<T, ItemHolder<T>> {

    /**
     * Starts true until setFlag changes it.
     */
    private boolean ATTRS_15 = true;

    public QueryAdapter(Context context, int resource, List<RealmQuery<T>> items) {
        super(context, resource, items);
    }

    public void setFlag(boolean ATTRS_15) {
        this.ATTRS_15 = ATTRS_15;
    }

    public boolean isFlag() {
        return ATTRS_15;
    }

    @Override
    public ItemHolder<T> createViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies its layout params without adding the
        // view; the holder also receives this adapter.
        return new ItemHolder<>(LayoutInflater.from(parent.getContext()).inflate(ATTRS_09, parent, false), this);
    }
}

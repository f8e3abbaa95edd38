package io.realm;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for Realm's RealmRecyclerViewAdapter: a RecyclerView adapter over Realm results that,
 * when asked to, redraws the list when the results change.
 */
public abstract class RealmRecyclerViewAdapter<T extends RealmModel, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {

    private final boolean autoUpdate;
    private OrderedRealmCollection<T> adapterData;
    private final RealmChangeListener<RealmResults<T>> listener = results -> notifyDataSetChanged();

    /**
     * updateOnModification is ignored and every change redraws the whole list; Realm's adapter
     * uses it to skip changes to the rows' contents and reports row-level changes instead.
     */
    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate, boolean updateOnModification) {
        this.autoUpdate = autoUpdate;
        this.adapterData = data;
        listen(data, true);
    }

    private void listen(OrderedRealmCollection<T> data, boolean add) {
        if (autoUpdate && data instanceof RealmResults) {
            if (add) {
                ((RealmResults<T>) data).addChangeListener(listener);
            } else {
                ((RealmResults<T>) data).removeChangeListener(listener);
            }
        }
    }

    @Override
    public int getItemCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    public T getItem(int index) {
        return adapterData == null || index < 0 || index >= adapterData.size() ? null : adapterData.get(index);
    }

    public OrderedRealmCollection<T> getData() {
        return adapterData;
    }

    public void updateData(OrderedRealmCollection<T> data) {
        listen(adapterData, false);
        this.adapterData = data;
        listen(data, true);
        notifyDataSetChanged();
    }
}

package adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.realm.OrderedRealmCollection;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over one or several Realm collections; with several, positions run through them in list
 * order as one combined list.
 */
public abstract class ActionType<T extends RealmModel, TVH extends BaseItemHolder<T>> extends RealmRecyclerViewAdapter<T, TVH> {
    protected Context bluetoothAdapter;
    protected int ATTRS_09;
    private RecyclerView ATTRS_13;
    private View ATTRS_14;
    protected List<OrderedRealmCollection<T>> gatt;
    protected ParcelReader<T> ATTRS_11;
    protected ArrayAdapterBase<T> ATTRS_12;
    private final RealmChangeListener<RealmResults<T>> gattListener = results -> notifyDataSetChanged();

    public ActionType(Context bluetoothAdapter, int ATTRS_09, List<RealmQuery<T>> list) {
        // Realm auto-updates only when exactly one query is given; with several, it holds the
        // first query's collection but the combined list is read from gatt.
        super(list != null && !list.isEmpty() ? list.get(0).findAll() : null, list != null && list.size() == 1, list != null && list.size() == 1);
        this.bluetoothAdapter = bluetoothAdapter;
        this.ATTRS_09 = ATTRS_09;
        if (list != null && list.size() > 1) {
            gatt = new ArrayList<>();
            for (RealmQuery<T> query: list) {
                RealmResults<T> results = query.findAll();
                results.addChangeListener(gattListener);
                gatt.add(results);
            }
        }
        // Switch between the list and the empty view whenever the data changes
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // Only full data-set changes reach here; item-range notifications don't toggle the
            // empty view.
            @Override
            public void onChanged() {
                if (ATTRS_13 != null && ATTRS_14 != null) {
                    if (isEmpty()) {
                        ATTRS_13.setVisibility(View.GONE);
                        ATTRS_14.setVisibility(View.VISIBLE);
                    } else {
                        ATTRS_13.setVisibility(View.VISIBLE);
                        ATTRS_14.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public interface ParcelReader<T> {
        void read(T e);
    }

    public interface ArrayAdapterBase<T> {
        boolean matches(T e);
    }

    public ParcelReader<T> getATTRS_11() {
        return ATTRS_11;
    }

    @Override
    public T getItem(int position) {
        // A single-entry gatt falls back to super's data, as does null.
        if (gatt != null && gatt.size() != 1) {
            int c = 0;
            for (OrderedRealmCollection<T> collection: gatt) {
                // Example: sizes 3 and 5, position 4 gives the second collection's index 1.
                if (position < c + collection.size()) {
                    return collection.get(position - c);
                } else {
                    c += collection.size();
                }
            }
            // Positions past the combined size give null rather than throwing.
            return null;
        } else return super.getItem(position);
    }

    @Override
    public int getItemCount() {
        if (gatt != null && gatt.size() != 1) {
            int c = 0;
            for (OrderedRealmCollection<T> collection: gatt)
                c += collection.size();
            return c;
        } else return super.getItemCount();
    }

    public void update(ParcelReader<T> parcelReader, ArrayAdapterBase<T> adapterBase) {
        setATTRS_11(parcelReader);
        setATTRS_12(adapterBase);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void setATTRS_11(ParcelReader<T> ATTRS_11) {
        this.ATTRS_11 = ATTRS_11;
    }

    public void attach(RecyclerView recyclerView, View emptyView) {
        if (recyclerView == null) return;
        // A layout manager the caller already set is kept.
        if (recyclerView.getLayoutManager() == null)
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(this);
        // With no empty view the visibility toggling stays off.
        if (emptyView != null) {
            ATTRS_13 = recyclerView;
            ATTRS_14 = emptyView;
            // Triggers onChanged so the initial visibility matches the data.
            notifyDataSetChanged();
        }
    }

    public void setATTRS_12(ArrayAdapterBase<T> ATTRS_12) {
        this.ATTRS_12 = ATTRS_12;
    }

    @Override
    public void onBindViewHolder(TVH holder, int position) {
        holder.bind(getItem(position));
    }

    public void addCollection(RealmList<T> collection) {
        if (collection == null) return;
        // The empty leading list keeps the adapter in multi-collection mode
        gatt = new ArrayList<>();
        gatt.add(new RealmList());
        // Replaces any queries set earlier.
        gatt.add(collection);
        notifyDataSetChanged();
    }

    public void setQueries(List<RealmQuery<T>> list) {
        if (list == null)
            return;
        // An empty list takes the other branch and yields zero items, not a no-op.
        if (list.size() == 1) {
            gatt = null;
            // updateData notifies on its own, so no explicit notify is needed here.
            super.updateData(list.get(0).findAll());
        } else {
            gatt = new ArrayList<>();
            for (RealmQuery<T> query: list) {
                RealmResults<T> results = query.findAll();
                results.addChangeListener(gattListener);
                gatt.add(results);
            }
            notifyDataSetChanged();
        }
    }

    public ArrayAdapterBase<T> getATTRS_12() {
        return ATTRS_12;
    }
}

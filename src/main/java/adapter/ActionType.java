/*
 * A RecyclerView adapter over Realm data that shows either one query's live results or several
 * collections joined into one list. The constructor and setQueries pick the mode: one query leaves
 * the data with the Realm base adapter, while more queries fill collections, each with a change
 * listener that redraws the whole list. getItem and getItemCount walk collections in order to map
 * a position to an item. attach connects the adapter to a RecyclerView and an optional empty view,
 * which a data observer shows or hides on every full data change.
 */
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
 * Subclasses supply the view holders; each holder receives its item through bind.
 */
public abstract class ActionType<T extends RealmModel, TVH extends BaseItemHolder<T>> extends RealmRecyclerViewAdapter<T, TVH> {
    protected Context context;
    protected int resource;
    private RecyclerView recyclerView;
    private View emptyView;
    protected List<OrderedRealmCollection<T>> collections;
    protected ParcelReader<T> itemClickListener;
    protected ArrayAdapterBase<T> itemLongClickListener;
    /**
     * One listener is shared by every collection, so a change in any of them redraws the whole
     * list.
     */
    private final RealmChangeListener<RealmResults<T>> collectionListener = results -> notifyDataSetChanged();

    public ActionType(Context context, int resource, List<RealmQuery<T>> list) {
        // Realm auto-updates only when exactly one query is given; with several, it holds the
        // first query's collection but the combined list is read from collections.
        super(list != null && !list.isEmpty() ? list.get(0).findAll() : null, list != null && list.size() == 1, list != null && list.size() == 1);
        this.context = context;
        this.resource = resource;
        // With zero or one query, collections stays null and every lookup defers to the base
        // adapter.
        if (list != null && list.size() > 1) {
            collections = new ArrayList<>();
            for (RealmQuery<T> query: list) {
                RealmResults<T> results = query.findAll();
                results.addChangeListener(collectionListener);
                collections.add(results);
            }
        }
        // Switch between the list and the empty view whenever the data changes
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Both fields are set only by attach with a non-null empty view, so nothing is
                // toggled before that.
                if (recyclerView != null && emptyView != null) {
                    if (isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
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
        return itemClickListener;
    }

    @Override
    public T getItem(int position) {
        // A single-entry collections list falls back to super's data, as does null.
        if (collections != null && collections.size() != 1) {
            // c is the running offset of the current collection. With sizes 3 and 5, position 4
            // fails 4 < 3, so c becomes 3. It then passes 4 < 8 and returns item 1 of the second
            // collection.
            int c = 0;
            for (OrderedRealmCollection<T> collection: collections) {
                if (position < c + collection.size()) {
                    return collection.get(position - c);
                } else {
                    c += collection.size();
                }
            }
            // Reached only when the position is at or beyond the combined size.
            return null;
        } else return super.getItem(position);
    }

    @Override
    public int getItemCount() {
        // Uses the same mode test as getItem, so the count and the lookups always agree.
        if (collections != null && collections.size() != 1) {
            int c = 0;
            for (OrderedRealmCollection<T> collection: collections)
                c += collection.size();
            return c;
        } else return super.getItemCount();
    }

    public void setListeners(ParcelReader<T> itemClickListener, ArrayAdapterBase<T> itemLongClickListener) {
        setItemClickListener(itemClickListener);
        setItemLongClickListener(itemLongClickListener);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void setItemClickListener(ParcelReader<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void attach(RecyclerView recyclerView, View emptyView) {
        // A null view leaves the adapter and its fields unchanged.
        if (recyclerView == null) return;
        if (recyclerView.getLayoutManager() == null)
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(this);
        // Without an empty view, the views are not stored and the visibility toggling stays off.
        if (emptyView != null) {
            this.recyclerView = recyclerView;
            this.emptyView = emptyView;
            // Fires the observer once so the starting visibility matches the current data.
            notifyDataSetChanged();
        }
    }

    public void setItemLongClickListener(ArrayAdapterBase<T> itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public void onBindViewHolder(TVH holder, int position) {
        holder.bind(getItem(position));
    }

    public void addCollection(RealmList<T> collection) {
        if (collection == null) return;
        // The empty leading list keeps the adapter in multi-collection mode
        collections = new ArrayList<>();
        collections.add(new RealmList());
        // This replaces any earlier collections, and no change listener is added, so edits to this
        // list do not redraw the view by themselves.
        collections.add(collection);
        notifyDataSetChanged();
    }

    public void setQueries(List<RealmQuery<T>> list) {
        if (list == null)
            return;
        // Clearing collections hands item lookups back to the base adapter, whose updateData
        // notifies the view.
        if (list.size() == 1) {
            collections = null;
            super.updateData(list.get(0).findAll());
        } else {
            // An empty query list also ends here: collections becomes empty, its size 0 is not 1,
            // and the count is 0.
            collections = new ArrayList<>();
            for (RealmQuery<T> query: list) {
                RealmResults<T> results = query.findAll();
                results.addChangeListener(collectionListener);
                collections.add(results);
            }
            notifyDataSetChanged();
        }
    }

    public ArrayAdapterBase<T> getATTRS_12() {
        return itemLongClickListener;
    }
}

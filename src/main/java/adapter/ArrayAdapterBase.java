package adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

import adapters.ArrayAdapterViewHolder;
import util.TextUtil;

import dialog.DialogBuilder;

/**
 * Adapter (linear) for list
 *
 * @param <T> item
 */
public abstract class ArrayAdapterBase<T, TVH extends ArrayAdapterViewHolder<T>> extends RecyclerView.Adapter<TVH> implements Filterable{
    /**
     * Context
     */
    public Context context;
    /**
     * Layout resource
     */
    protected int resource;
    /**
     * Displayed (filtered) list
     */
    protected List<T> list;
    /**
     * List of all items
     */
    protected List<T> mOriginalValues;
    /**
     * Guards changes to the item lists against the filter thread
     */
    private final Object mLock = new Object();
    /**
     * Interface to get item text
     */
    private ItemHolder<T> itemHolder;
    /**
     * To add change listener after a item changed
     */
    protected DataSourceItem<T> dataSource;
    /**
     * Told of the item the user picks
     */
    protected Listener<T> listener;


    /**
     * Holder for filter
     */
    private Filter mFilter;
    /**
     * Text watcher to apply filter
     */
    private TextWatcher textWatcher;

    /**
     * @param _context  Context
     * @param _resource Resource
     * @param _list     List
     */
    public ArrayAdapterBase(Context _context, int _resource, List<T> _list) {
        context = _context;
        resource = _resource;
        setItems(_list);
    }

    /**
     * Set items
     *
     * @param _list List of item
     */
    public void setItems(List<T> _list) {
        // Both fields point to the same list object. Filtering later replaces only list, and an
        // empty query makes them share again.
        list = _list;
        mOriginalValues = list;
        // onItemsUpdated runs only for a non-null list and before the view is notified. A null
        // list shows zero items.
        if(list != null){
            onItemsUpdated(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Called when items updated
     * @param values Updated list
     */
    abstract public void onItemsUpdated(List<T> values);

    /**
     * Get item
     *
     * @param position Position
     * @return Item
     */
    public T getItem(int position) {
        return list.get(position);
    }

    /**
     * To check if list if empty
     *
     * @return true if empty
     */
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Removes the item from the displayed list and the list of all items
     *
     * @param _object item
     */
    public void remove(T _object) {
        if(_object == null){
            return;
        }
        // Until a non-empty filter is published, list and mOriginalValues are the same instance.
        // In that case the second remove below finds nothing and onItemsUpdated runs once.
        synchronized (mLock) {
            if (list != null && list.remove(_object)) {
                onItemsUpdated(list);
            }
            if (mOriginalValues != null && mOriginalValues.remove(_object)) {
                onItemsUpdated(mOriginalValues);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the item to the displayed list and the list of all items, if not already there
     *
     * @param _object item
     */
    public void add(T _object) {
        if(_object == null){
            return;
        }
        // Same sharing as in remove. Once list and mOriginalValues are one instance, the contains
        // check below is already true after the first add, so the item is never added twice.
        synchronized (mLock) {
            if (list != null && !list.contains(_object)) {
                list.add(_object);
                onItemsUpdated(list);
            }
            if (mOriginalValues != null && !mOriginalValues.contains(_object)) {
                mOriginalValues.add(_object);
                onItemsUpdated(mOriginalValues);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Set the interface to get item text
     *
     * @param _itemHolder interface
     */
    public void setItemHolder(ItemHolder<T> _itemHolder) {
        itemHolder = _itemHolder;
    }

    /**
     * @param _dataSource data source
     */
    public void setBluetoothAdapter(DataSourceItem<T> _dataSource) {
        dataSource = _dataSource;
    }

    /**
     * @param _listener told of the item the user picks
     */
    public void setListener(Listener<T> _listener) {
        listener = _listener;
    }

    public Listener<T> getListener() {
        return listener;
    }

    /**
     * Filter
     *
     * @param _filter filter
     */
    public void filter(String _filter) {
        // getFilter returns null while no ItemHolder is set, so filtering is skipped here.
        if (itemHolder == null) {
            return;
        }
        getFilter().filter(_filter);
    }

    /**
     * Show dialog
     *
     * @param _bluetoothDialog dialog
     * @param _content         content id
     * @param _viewFilter      filter id
     */
    public void showDialog(DialogBuilder _bluetoothDialog, int _content, int _viewFilter) {
        showDialog(_bluetoothDialog, _content, _viewFilter, null);
    }

    /**
     * add textChangedistener for search
     *
     * @param _editText EdiText
     */
    public void addTextWatcher(EditText _editText) {
        if (_editText == null) {
            return;
        }
        // Detaches the previous watcher from this field, so repeated calls on the same EditText do
        // not filter twice per keystroke.
        if (textWatcher != null) {
            _editText.removeTextChangedListener(textWatcher);
        }
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence _sequence, int _start, int _count, int _after) {

            }

            @Override
            public void onTextChanged(CharSequence _sequence, int _start, int _before, int _count) {

            }

            public void afterTextChanged(Editable _editable) {
                // Every edit refilters the list. A null Editable passes null, which restores all
                // items.
                filter(_editable == null ? null : _editable.toString());
            }
        };
        _editText.addTextChangedListener(textWatcher);
    }

    /**
     * Show dialog
     *
     * @param _bluetoothDialog dialog
     * @param _content         content id
     * @param _viewFilter      filter id
     * @param _filter          filter
     */
    public void showDialog(DialogBuilder _bluetoothDialog, int _content, int _viewFilter, String _filter) {
        if (_bluetoothDialog == null || _bluetoothDialog.getView() == null) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView) _bluetoothDialog.getView().findViewById(_content);
        if (recyclerView != null) {
            // A RecyclerView lays out nothing without a layout manager. An existing one is kept.
            if(recyclerView.getLayoutManager() == null){
                recyclerView.setLayoutManager(new LinearLayoutManager(_bluetoothDialog.getContext()));
            }
            recyclerView.setAdapter(this);
        }
        if (_viewFilter != 0) {
            EditText editText = (EditText) _bluetoothDialog.getView().findViewById(_viewFilter);
            if (editText != null) {
                addTextWatcher(editText);
                if (TextUtil.isValid(_filter)) {
                    // setText also fires the watcher, which filters with this text.
                    editText.setText(_filter);
                    // Places the cursor after the prefilled text.
                    editText.setSelection(_filter.length());
                }
            }
            // A null or blank filter never fills the field, so this call restores the full list in
            // that case.
            filter(_filter);
        }
        _bluetoothDialog.show();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Filter getFilter() {
        // Built once and reused. itemHolder is read at filtering time, so replacing it later still
        // takes effect.
        if (mFilter == null && itemHolder != null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence _cs) {
                    List<T> values = null;
                    // An empty query returns the full list instance itself, not a copy.
                    if (_cs == null || _cs.length() == 0) {
                        values = mOriginalValues;
                    }
                    if (values == null && mOriginalValues != null) {
                        values = new ArrayList<>();
                        String text;
                        List<T> originals;
                        synchronized (mLock) {
                            originals = new ArrayList<>(mOriginalValues);
                        }
                        for (T item : originals) {
                            text = itemHolder.getText(item);
                            // Item text is normalized and lower-cased, while the query is only
                            // lower-cased. For example, "ab" matches "xABy". Blank item text never
                            // matches.
                            if (TextUtil.isValid(text) && TextUtil.normalize(text).toLowerCase().contains(_cs.toString().toLowerCase())) {
                                values.add(item);
                            }
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = values;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence _cs, FilterResults _filterResults) {
                    // If mOriginalValues was null, this becomes null and getItemCount reports 0.
                    list = (List<T>) _filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }

    @Override
    public void onBindViewHolder(TVH holder, int position) {
        holder.bindItem(getItem(position));
    }

    /**
     * Interface to know the text
     *
     * @param <T> Item
     */
    public interface ItemHolder<T> {
        /**
         * Get text
         *
         * @param _object TypeDef
         * @return text
         */
        public String getText(T _object);

    }

    /**
     * Interface to know the picked item
     *
     * @param <T> Item
     */
    public interface Listener<T> {
        void onPicked(T item);
    }

    /**
     * Interface to add listener
     *
     * @param <T> Item
     */
    public interface DataSourceItem<T> {
        /**
         * Item changed
         *
         * @param _item item
         */
        public void onItemChanged(T _item);
    }
}

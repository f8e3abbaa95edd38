/*
 * Keeps the pickable apps and the subset on screen. setItems replaces both lists. The search
 * field's text narrows the subset on screen. setSelected and addItem move apps into or out of the
 * full list as rules change. The two fields are one list object until a non-empty query builds a
 * separate list, so removal checks which case applies before removing from both.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import dialog.DialogBuilder;
import filter.BaseFilter;
import holder.ApplicationViewHolder;
import model.AppFilter;

/**
 * The searchable app picker: the apps that can get a notification rule, filtered by the text
 * typed above the list; tapping one hands it to the listener.
 */
public class ApplicationAdapter<T extends AppFilter> extends RecyclerView.Adapter<ApplicationViewHolder<T>> {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(T item);
    }

    public interface TextProvider<T> {
        String getAppTitle(T item);
    }

    private final Context context;
    private final int layout;
    /**
     * This is the list given to setItems, not a copy. setSelected and addItem change it in place,
     * so the caller's list changes with it.
     */
    private List<T> items;
    /**
     * Either the same object as items (no filter) or a new list of the matches. getItemCount
     * treats null as empty.
     */
    private List<T> shown;
    private OnItemSelectedListener<T> itemListener;
    private TextProvider<T> textProvider;

    public ApplicationAdapter(Context context, int layout, List<T> items) {
        this.context = context;
        this.layout = layout;
        setItems(items);
    }

    public void setItemListener(OnItemSelectedListener<T> listener) {
        this.itemListener = listener;
    }

    public void setTextProvider(TextProvider<T> provider) {
        this.textProvider = provider;
    }

    public void setItems(List<T> items) {
        this.items = items;
        // A new list also drops any earlier filter, since the rows on screen now point at the new
        // full list.
        this.shown = items;
        notifyDataSetChanged();
    }

    /** Whether no apps are loaded. */
    public boolean isSelectionEmpty() {
        return items == null || items.isEmpty();
    }

    /** The app of a removed rule can be picked again. */
    @SuppressWarnings("unchecked")
    public void setSelected(BaseFilter rule) {
        // contains uses equals, so whether this app counts as already present depends on how
        // AppFilter compares instances. While a filter is active, the added app lands only in the
        // full list and shows after the next filter call.
        T app = (T) new AppFilter(rule.getPackageName(), rule.getLabel());
        if (items != null && !items.contains(app)) {
            items.add(app);
            notifyDataSetChanged();
        }
    }

    /** The app has a rule again: it leaves the picker. */
    public void addItem(T app) {
        if (items != null && items.remove(app)) {
            // With a filter active, the rows on screen are a separate list, so the app is removed
            // there as well. Without one, both fields are the same list, and the removal above
            // already covered it.
            if (shown != items)
                shown.remove(app);
            notifyDataSetChanged();
        }
    }

    /** Shows the apps in the dialog's list and filters them by the dialog's search field. */
    public void setSelectionChangedListener(DialogBuilder dialog, int listId, int filterId) {
        RecyclerView list = dialog.getCustomView().findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(this);
        EditText filter = dialog.getCustomView().findViewById(filterId);
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
    }

    void filter(String query) {
        // Whitespace-only text counts as empty and restores the full list. The query is trimmed
        // again for the match, so " mail " matches a title such as "Email". A null title never
        // matches.
        if (query.trim().isEmpty() || items == null || textProvider == null) {
            shown = items;
        } else {
            shown = new ArrayList<>();
            for (T item : items) {
                String text = textProvider.getAppTitle(item);
                if (text != null && text.toLowerCase().contains(query.trim().toLowerCase()))
                    shown.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ApplicationViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ApplicationViewHolder<>(LayoutInflater.from(context).inflate(layout, parent, false), this);
    }

    @Override
    public void onBindViewHolder(final ApplicationViewHolder<T> holder, int position) {
        final T item = shown.get(position);
        holder.bind(item);
        // The item is captured when the row is bound, so a click reports the app this row shows
        // now. The listener field is read at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null)
                    itemListener.onItemSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shown == null ? 0 : shown.size();
    }
}

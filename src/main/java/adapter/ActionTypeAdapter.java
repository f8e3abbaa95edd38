/*
 * Holds a fixed list of action types and a filtered list that backs the rows. Typing in the
 * dialog's text field refilters that list and redraws the rows. Tapping a row hands its item to
 * the click listener. Until a text provider is set, filtering keeps every item.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import dialog.DialogBuilder;
import holder.ActionTypeHolder;

/** The searchable rows of the action picker: the typed text keeps the actions whose text holds it. */
public class ActionTypeAdapter<T extends action.ActionType> extends RecyclerView.Adapter<ActionTypeHolder<T>> {

    public interface ItemClickListener<T> {
        void onItemClick(T item);
    }

    public interface ItemTextProvider<T> {
        String getText(T item);
    }

    private final int layout;
    private final List<T> all;
    /**
     * These are the rows on screen, in the order of the full list. The list starts as a copy of
     * all items, and each filter call rebuilds it from the full list rather than narrowing the
     * previous result.
     */
    private final List<T> shown = new ArrayList<>();
    private ItemTextProvider<T> textProvider;
    private ItemClickListener<T> clickListener;

    public ActionTypeAdapter(Context context, int layout, List<T> items) {
        this.layout = layout;
        // The given list is kept as is, not copied, so later changes to it appear at the next
        // filter call.
        this.all = items;
        shown.addAll(items);
    }

    public void setItemTextProvider(ItemTextProvider<T> provider) {
        textProvider = provider;
    }

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        clickListener = listener;
    }

    /** Keeps the items whose text holds the filter (any case); an empty filter keeps all. */
    public void filter(String text) {
        shown.clear();
        // A null filter or a missing text provider also keeps every item. For example, the filter
        // "bu" keeps an item whose text is "Button", because both sides are lower-cased before the
        // match.
        for (T item : all)
            if (text == null || text.isEmpty() || textProvider == null || textProvider.getText(item).toLowerCase().contains(text.toLowerCase()))
                shown.add(item);
        notifyDataSetChanged();
    }

    /** Shows the rows in the dialog's list, filtered by its text field, the current item first in view. */
    public void setupRecyclerView(DialogBuilder dialog, int listId, int filterId, String current) {
        RecyclerView list = dialog.getCustomView().findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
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
        // The loop has no break, so when several items share the name, the last match decides the
        // scroll position. A null current name skips the scroll. The match runs against the rows
        // shown at setup time.
        for (int i = 0; current != null && i < shown.size(); i++)
            if (current.equals(shown.get(i).getName()))
                list.scrollToPosition(i);
    }

    @Override
    public ActionTypeHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActionTypeHolder<>(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false), this);
    }

    @Override
    public void onBindViewHolder(ActionTypeHolder<T> holder, int position) {
        T item = shown.get(position);
        holder.bind(item);
        // The item is captured at bind time, so a recycled row reports the item it now shows. The
        // listener field is read at click time, so a listener set later still takes effect.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null)
                clickListener.onItemClick(item);
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }
}

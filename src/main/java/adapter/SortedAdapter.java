/*
 * Lists action types in ordinal order: each list passed to setItems is sorted in place before the
 * base adapter takes it, and each row gets a ViewHolder inflated from the layout field.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import holder.ViewHolder;

public class SortedAdapter<T extends action.ActionType>
        extends ArrayAdapterBase<T, ViewHolder<T>> {

  public SortedAdapter(Context context, int layout, List<T> options) {
    super(context, layout, options);
  }

  // Orders the options by their enum declaration order.
  public static <T extends action.ActionType> void sortList(List<T> options) {
    // Null or empty lists are left untouched.
    if (options != null && !options.isEmpty()) {
      Collections.sort(
          options, (a, b) -> Integer.valueOf(a.ordinal()).compareTo(Integer.valueOf(b.ordinal())));
    }
  }
  
  @Override
  public void setItems(List<T> items) {
    // Sorting happens before the base class receives the list, so rows appear in ordinal order.
    sortList(items);
    super.setItems(items);
  }

  @Override
  public ViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder<>(
        LayoutInflater.from(parent.getContext()).inflate(layout, parent, false),
        this);
  }

}

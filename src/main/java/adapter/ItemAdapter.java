/*
 * Binds model.Item rows into a reusable layout through a ParcelReader per row, and re-sorts the
 * backing list in place whenever data-change listeners are notified.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.Collections;
import java.util.List;

public class ItemAdapter<T extends model.Item>
    extends ArrayAdapter<T> {

  private List<T> items;
  private Context appContext;
  private int layout;
  
  public ItemAdapter(
      Context appContext, int layout,
      List<T> items) {
    super(appContext, layout, items);
    this.appContext = appContext;
    this.layout = layout;
    this.items = items;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      // Only a row with no recycled view is inflated; attachToRoot is false because the list view
      // adds the row to the parent itself.
      convertView = ((LayoutInflater) appContext.getSystemService(Context
          .LAYOUT_INFLATER_SERVICE)).inflate(layout, parent, false);
    }

    ParcelReader<T> parcelReader = (ParcelReader<T>) convertView.getTag();
    // A row whose tag holds no reader gets a new one built from the row and this adapter.
    if (parcelReader == null) {
      parcelReader = new ParcelReader<>(convertView, this);
    }
    
    parcelReader.bind((T) getItem(position));
    return convertView;
  }

  @Override
  public void notifyDataSetChanged() {
    // Sorts the same list given to the constructor in its natural order, so getItem positions
    // follow the sorted order.
    Collections.sort(this.items);
    super.notifyDataSetChanged();
  }
}

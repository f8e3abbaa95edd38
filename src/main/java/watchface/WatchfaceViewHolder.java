/*
 * Binds a watchface item to one list row: the image is loaded through Picasso, the name and author
 * go into text views, and a favorite mark is shown or hidden. Taps and long presses on the image
 * are passed to the adapter's optional callbacks, together with the item at the row's current
 * position.
 */
package watchface;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.fendezo.mibandtools.R;

import adapter.BaseItemHolder;
import adapter.QueryAdapter;

import model.Watchface;

public class WatchfaceViewHolder<T extends Watchface> extends BaseItemHolder<T> {

    private ImageView image;
    private TextView name;
    private TextView author;
    private ImageView favorite;

    public WatchfaceViewHolder(final View itemView, final QueryAdapter<T> listener) {
        super(itemView, listener);
        image = itemView.findViewById(R.id.watchface_image);
        // Only the image reacts to taps, not the rest of the row.
        image.setOnClickListener(view -> onItemClick(listener, view));
        image.setOnLongClickListener(view -> onItemLongClick(listener, view));

        name = itemView.findViewById(R.id.watchface_name);
        author = itemView.findViewById(R.id.watchface_author);
        favorite = itemView.findViewById(R.id.watchface_image_favorite);
    }

    private boolean onItemLongClick(final QueryAdapter<T> listener, final View view) {
        if (listener.getATTRS_12() != null) {
            // The callback's result tells Android whether the long press was consumed. With no
            // callback set, it returns false and the event is not consumed.
            return listener.getATTRS_12().matches(listener.getItem(getAdapterPosition()));
        }
        return false;
    }

    private void onItemClick(final QueryAdapter<T> listener, final View view) {
        if (listener.getATTRS_11() != null) {
            // The item is looked up at tap time, so it matches the row's current position.
            listener.getATTRS_11().read(listener.getItem(getAdapterPosition()));
        }
    }

    @Override
    public void bind(final T item) {
        // Picasso loads the image asynchronously and fills the view when it arrives.
        Picasso.get().load(item.getImageUrl()).into(image);

        name.setText(item.getName());
        author.setText(item.getAuthor());
        // The favorite mark is only shown when the adapter displays favorites
        favorite.setVisibility(((QueryAdapter<T>) adapter).isFlag() && item.isFavorite() ? View.VISIBLE : View.GONE);
    }
}

package watchface;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.fendezo.mibandtools.R;

import list.ItemAdapter;
import list.BaseViewHolder;

import model.Watchface;

public class WatchfaceViewHolder<T extends Watchface> extends BaseViewHolder<T> {

    private ImageView image;
    private TextView name;
    private TextView author;
    private ImageView favorite;

    public WatchfaceViewHolder(final View itemView, final ItemAdapter<T> listener) {
        super(itemView, listener);
        image = itemView.findViewById(R.id.watchface_image);
        // Only the image reacts to taps. The item is looked up by adapter position when the tap
        // happens, so a recycled holder reports the row it shows now.
        image.setOnClickListener(view -> onItemClick(listener, view));
        image.setOnLongClickListener(view -> onItemLongClick(listener, view));

        name = itemView.findViewById(R.id.watchface_name);
        author = itemView.findViewById(R.id.watchface_author);
        favorite = itemView.findViewById(R.id.watchface_image_favorite);
    }

    /**
     * Returns false when no long-click handler is set, so the long press is not consumed and other
     * handling can still run.
     */
    private boolean onItemLongClick(final ItemAdapter listener, final View view) {
        if (listener.getLongClickHandler() != null) {
            return listener.getLongClickHandler().onItemLongClick((Watchface) listener.getItem(getAdapterPosition()));
        }
        return false;
    }

    private void onItemClick(final ItemAdapter listener, final View view) {
        if (listener.getClickHandler() != null) {
            listener.getClickHandler().onItemClick((Watchface) listener.getItem(getAdapterPosition()));
        }
    }

    @Override
    public void bind(final T item) {
        // Picasso replaces any earlier request for this view, so a recycled holder shows this
        // item's image.
        Picasso.get().load(item.getImageUrl()).into(image);

        name.setText(item.getName());
        author.setText(item.getAuthor());
        // The favorite mark is only shown when the adapter displays favorites
        favorite.setVisibility(((ItemAdapter) adapter).isShowingFavorites() && item.isFavorite() ? View.VISIBLE : View.GONE);
    }
}

/*
 * Adapts a list of Realm queries over Watchface types into WatchfaceViewHolder rows, inflating the
 * given layout resource for each holder and passing the adapter itself to every holder, along with
 * a favorite-marks flag read through isFlag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.realm.RealmQuery;

import java.util.List;

import model.Watchface;
import watchface.WatchfaceViewHolder;

public class QueryAdapter<T extends Watchface> extends ActionType<T, WatchfaceViewHolder<T>> {

    /**
     * Starts true until setShowFavoriteMarks changes it.
     */
    private boolean showFavoriteMarks = true;

    public QueryAdapter(Context context, int resource, List<RealmQuery<T>> items) {
        super(context, resource, items);
    }

    public void setShowFavoriteMarks(boolean showFavoriteMarks) {
        this.showFavoriteMarks = showFavoriteMarks;
    }

    /**
     * Reports the value last set by setShowFavoriteMarks, or true if it was never called.
     */
    public boolean isFlag() {
        return showFavoriteMarks;
    }

    @Override
    public WatchfaceViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false to inflate uses the parent only for layout parameters and returns the new
        // row view unattached.
        return new WatchfaceViewHolder<>(LayoutInflater.from(parent.getContext()).inflate(resource, parent, false), this);
    }
}

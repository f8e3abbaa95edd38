/*
 * Lists only the watchfaces whose ids AppSettings holds as favourites. getQueries narrows each
 * watchface query to those ids, and refreshList hands the result to the adapter after a favourite
 * toggle, an undo or a tab selection. Turning a favourite off shows a button toast whose undo
 * click toggles the same id back. The empty-list view gets a favourite icon and message, and
 * pull-to-refresh is disabled.
 */
package fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.fendezo.mibandtools.R;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;


import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.OnClickWrapper;

import settings.AppSettings;

import model.Watchface;

/**
 * Favorites list fragment.
 */
public class FavoritesFragment extends BaseListFragment {

    public FavoritesFragment() {
        super(R.string.subtitle_watchface_items_favorites, R.drawable.ic_favorite_white_48dp, true, false);
    }

    /**
     * Toggles the favorite state of a watchface and offers an undo when it was removed.
     */
    @Override
    public boolean onFavoriteClick(final Watchface watchface) {
        cancelPendingActions();

        // Only a false result from toggleFavorite gets the undo toast. Without a host activity the
        // toggle still happens and the list still refreshes, but no toast is shown.
        if (!AppSettings.getInstance().toggleFavorite(watchface.getId())
                && getHostActivity() != null) {
            // Earlier toasts for this activity are cleared first, so an undo offer left over from
            // a previous removal is dropped before the new one is shown.
            SuperActivityToast.clearSuperActivityToastsForActivity(getHostActivity());
            SuperActivityToast toast = new SuperActivityToast(getHostActivity(), SuperToast.Type.BUTTON);

            // The duration is in milliseconds, so the undo button stays for two seconds.
            toast.setDuration(2000);
            toast.setText(getStringResource(R.string.watchface_favorite_removed));
            toast.setButtonIcon(SuperToast.Icon.Dark.UNDO,
                    getStringResource(R.string.undo));
            toast.setTouchToDismiss(
                    true);

            // The wrapper is tagged with the watchface id, and its click sends the same watchface
            // to restoreFavorite.
            toast.setOnClickWrapper(
                    new OnClickWrapper(
                            watchface.getId(),
                            (v, arg) -> restoreFavorite(watchface, v, arg)));

            toast.show();
        }

        // The refresh runs for both additions and removals, so a removed watchface leaves the list
        // at once while its undo toast is still visible.
        refreshList();
        return true;
    }

    /**
     * Builds the queries for the favorite watchfaces.
     */
    @Override
    public List<RealmQuery<Watchface>> getQueries(
            final Realm realm) {
        final List<RealmQuery<Watchface>> queries = new ArrayList<>();

        // Restrict either the filtered base queries or all watchface queries to the favorite ids
        for (final RealmQuery<Watchface> query : AppSettings.getInstance()
                .isFilterFavorites()
                ? super.getQueries(realm)
                : Watchface.allQueries(realm)
        ) {
            // The grouped in clause is added as one unit to whatever conditions the query already
            // has. With favourite ids 3 and 7, every query also requires id in (3, 7).
            queries.add(query.beginGroup()
                    .in(
                            "id", AppSettings.getInstance().getFavoriteIds().toArray())
                    .endGroup());
        }

        return queries;
    }

    /** The tab is tapped: the favourites marked since the page was built show. */
    @Override
    public void onPageSelected() {
        refreshList();
    }

    @Override
    public void clearToasts() {
        SuperActivityToast.clearSuperActivityToastsForActivity(getHostActivity());
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup group,
                                                final Bundle bundle) {
        final View view = super.createView(inflater, group, bundle);
        ((ImageView) view.findViewById(R.id.watchface_list_empty_image)).setImageResource(R.drawable.ic_favorite_black_48dp);
        ((TextView) view.findViewById(R.id.watchface_list_empty_text)).setText(R.string.watchface_list_favorites_empty);
        swipeRefresh.setEnabled(false);
        return view;
    }

    @Override
    public void refreshList() {
        // Before the adapter exists, refreshing does nothing.
        if (adapter != null) {
            adapter.setShowFavoriteMarks(false);
            adapter.setQueries(getQueries(realm));
        }
    }

    private void restoreFavorite(
            final Watchface watchface,
            final View itemView, final Parcelable extra) {
        // Toggling a second time puts the just-removed id back, and the refresh brings the
        // watchface into the list again.
        AppSettings.getInstance().toggleFavorite(watchface.getId());
        refreshList();
    }
}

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

import adapter.QueryAdapter;

import toast.ActionToast;
import toast.ToastIcons;
import toast.ToastType;

import favorites.FavoritesManager;

import listener.ToastClickWrapper;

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
    public boolean onFavoriteClick(final Watchface omgWatchface) {
        cancelPendingActions();

        // The undo toast appears only when toggle returns false, meaning the watchface was just
        // removed. With no host activity the toast is skipped but the list still refreshes.
        if (!FavoritesManager.getInstance().toggle(omgWatchface.getId())
                && getHostActivity() != null) {
            // Any earlier toast for this activity is cleared first, so an undo for a previously
            // removed watchface does not stay on screen.
            ActionToast.clearForActivity(getHostActivity());
            ActionToast toast = new ActionToast(getHostActivity(), ToastType.BUTTON);

            // The undo is only offered while this toast is shown.
            toast.setDuration(2000);
            toast.setText(getStringResource(R.string.watchface_favorite_removed));
            toast.setButtonIcon(ToastIcons.UNDO,
                    getStringResource(R.string.undo));
            toast.setDismissOnTouch(
                    true);

            // The undo callback keeps a reference to this fragment so it can call the private
            // restoreFavorite.
            final FavoritesFragment instance = this;
            toast.setOnClickWrapper(
                    new ToastClickWrapper(
                            omgWatchface.getId(),
                            (v, arg) -> instance.restoreFavorite(omgWatchface, v, arg)));

            toast.show();
        }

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
        for (final RealmQuery<Watchface> query : FavoritesManager.getInstance()
                .isFilterEnabled()
                ? super.getQueries(realm)
                : Watchface.allQueries(realm)
        ) {
            // Favorite ids are read when the queries are built, so a later toggle shows only after
            // refreshList rebuilds them.
            queries.add(query.l1l11ll1l1l1ll111ll1l1l11lllll111l1llll1lll111l1l1l1111ll1ll11l11lll111ll1l1l1l1ll1l1ll1l1111lll111111l11ll11llll1l1l1llll11l1l()
                    .l11l1l1l111ll1111111111l11lll1l1llll1ll111111111l11llllll11llll11111ll1ll11ll1l111111l1ll111l1ll1ll11l1l11111llll1l1lll11llll11(
                            "id", FavoritesManager.getInstance().getIds())
                    .ll1ll111l1lllllll1l111lll11l111111ll11111l1111l1llll11ll11ll1l1ll1l11l1lll111l1lll11l1l1l1llll111lll11ll11l11111l11111l11111l11());
        }

        return queries;
    }

    @Override
    public void clearToasts() {
        ActionToast.clearForActivity(getHostActivity());
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup group,
                                                final Bundle bundle) {
        final View view = super.createView(inflater, group, bundle);
        ((ImageView) view.findViewById(R.id.watchface_list_empty_image)).setImageResource(R.drawable.ic_favorite_black_48dp);
        ((TextView) view.findViewById(R.id.watchface_list_empty_text)).setText(R.string.watchface_list_favorites_empty);
        earlyBird.setEnabled(false);
        return view;
    }

    @Override
    public void refreshList() {
        QueryAdapter<Watchface> adapter = this.adapter;
        // Before an adapter exists there is nothing to refresh.
        if (adapter != null) {
            adapter.setAutoUpdate(false);
            this.adapter.setQueries(getQueries(realm));
        }
    }

    private void restoreFavorite(
            final Watchface omgWatchface,
            final View itemView, final Parcelable extra) {
        // Undo toggles the same id again, which re-adds it only if nothing toggled it in between.
        FavoritesManager.getInstance().toggle(omgWatchface.getId());
        refreshList();
    }
}

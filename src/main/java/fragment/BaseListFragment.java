package fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import adapter.QueryAdapter;
import app.AlarmsFragment;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.widget.WidgetWebViewClient;
import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;
import model.Watchface;
import settings.AppSettings;
import widget.GridSpacingItemDecoration;

/**
 * A page of the watch-face gallery: a grid of the catalogue's watch faces, with pull to refresh
 * and a view for an empty list. A tap on a face opens its preview; a long press toggles it as a
 * favourite.
 */
@SuppressLint("ValidFragment")
public abstract class BaseListFragment extends AlarmsFragment {

    protected Realm realm;
    protected QueryAdapter<Watchface> adapter;
    protected SwipeRefreshLayout swipeRefresh;
    /** A text that the name, author, tags or language contain; empty for all. */
    protected String searchText = "";
    private WidgetWebViewClient preview;

    public BaseListFragment(int titleRes, int iconRes, boolean titleHidden, boolean addButton) {
        super(titleRes, iconRes, titleHidden, addButton);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    public View createView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_watchface_list, group, false);
        realm = Realm.getDefaultInstance();
        preview = new WidgetWebViewClient(getHostActivity());
        RecyclerView list = view.findViewById(R.id.watchface_list);
        list.setLayoutManager(new GridLayoutManager(getHostContext(), 2));
        GridSpacingItemDecoration.applySpacing(list, 8, true);
        adapter = new QueryAdapter<>(getHostContext(), R.layout.widget_list_watchface, getQueries(realm));
        adapter.setListeners(face -> preview.showDialog(face, AppSettings.getInstance().isLoggedIn()), this::onFavoriteClick);
        adapter.attach(list, view.findViewById(R.id.watchface_list_empty));
        swipeRefresh = view.findViewById(R.id.watchface_list_refresh);
        swipeRefresh.setOnRefreshListener(this::onDataRefresh);
        refreshList();
        return view;
    }

    /** The catalogue with the filter's features and languages, in the sort order of the settings. */
    public RealmQuery<Watchface> where(Realm realm) {
        RealmQuery<Watchface> query = Watchface.where(realm);
        for (String feature : AppSettings.getInstance().getFilter("features"))
            query = query.contains("tags", feature, Case.INSENSITIVE);
        if (!AppSettings.getInstance().getFilter("languages").isEmpty())
            query = query.in("lang", AppSettings.getInstance().getFilter("languages").toArray());
        switch (AppSettings.getInstance().getSortOrder()) {
            case 1:
                return query.sort("downloads", Sort.DESCENDING);
            case 2:
                return query.sort("author", Sort.ASCENDING);
            case 3:
                return query.sort("date", Sort.DESCENDING);
            default:
                return query;
        }
    }

    public List<RealmQuery<Watchface>> getQueries(Realm realm) {
        return Collections.singletonList(where(realm));
    }

    /** Shows the results of the queries. */
    public void bindResults(List<RealmQuery<Watchface>> queries) {
        adapter.setQueries(queries);
    }

    public void refreshList() {
        if (adapter != null)
            adapter.setQueries(getQueries(realm));
    }

    /** Pull to refresh. */
    public void onDataRefresh() {
        refreshList();
        swipeRefresh.setRefreshing(false);
    }

    /** Adds the face to the favourites or removes it. */
    public boolean onFavoriteClick(Watchface watchface) {
        AppSettings.getInstance().toggleFavorite(watchface.getId());
        adapter.notifyDataSetChanged();
        return true;
    }

    /** Ends what the page still offers, such as an undo. */
    public void cancelPendingActions() {
        clearToasts();
    }

    public void clearToasts() {
    }

    @Override
    public void onRelease() {
        cancelPendingActions();
        preview.dismissDialog();
        realm.close();
    }
}

package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.fendezo.mibandtools.R;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.text.TextUtils;

import model.Watchface;
import settings.AppSettings;

public class RandomWatchfaceFragment extends BaseListFragment {

    private RealmResults<Watchface> randomResults;
    private final RealmChangeListener<RealmResults<Watchface>> shuffleListener = this::shuffleAndKeep;

    public RandomWatchfaceFragment() {
        super(R.string.subtitle_watchface_items_random, R.drawable.ic_dice_6_white_48dp, true, false);
    }

    /**
     * Shows a random subset. The results are copied, shuffled and cut to at most the preference
     * count. For example, 50 results with a count of 10 show 10, and 4 results show all 4.
     */
    private void shuffleAndKeep(RealmResults<Watchface> results) {
        List<Watchface> shuffledList = new ArrayList<>(results);
        Collections.shuffle(shuffledList);
        RealmList<Watchface> resultList = new RealmList<>();

        // limit number of random watchfaces on the screen to some maximum
        resultList.addAll(shuffledList.subList(0, shuffledList.size() > AppSettings.getInstance().getRandomCount() ? AppSettings.getInstance().getRandomCount() : shuffledList.size()));

        adapter.addCollection(resultList);
    }

    @Override
    public void onDataRefresh() {
        // Reloads only while a pull-to-refresh is in progress, so other refresh calls do nothing.
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            refreshList();
            swipeRefresh.setRefreshing(false);
        }
    }

    public List<RealmQuery<Watchface>> buildQueries(Realm realm) {
        // A null or closed realm gives an empty list, and no change listener is registered.
        if (realm == null || realm.isClosed()) {
            return Collections.emptyList();
        }

        // When searchText is empty, the text group below is skipped and the query
        // matches every watch face.
        boolean useCustomFilterOnly = TextUtils.isEmpty(searchText);
        RealmQuery<Watchface> query = where(realm);

        if (!useCustomFilterOnly) {
            query = query
                    .beginGroup()
                    .contains("name", searchText, Case.INSENSITIVE)
                    .or()
                    .contains("author", searchText, Case.INSENSITIVE)
                    .or()
                    .contains("tags", searchText, Case.INSENSITIVE)
                    .or()
                    .contains("lang", searchText, Case.INSENSITIVE)
                    .endGroup();
        }

        // create the final list of queries
        List<RealmQuery<Watchface>> queries = Collections.singletonList(query);

        // bind the query results
        bindResults(queries);

        // results arrive asynchronously and are shuffled again on every change
        // The selection is reshuffled on every change to the async results, not only on a manual
        // refresh.
        if (randomResults != null) {
            randomResults.removeChangeListener(shuffleListener);
        }
        randomResults = queries.get(0).findAllAsync();
        randomResults.addChangeListener(shuffleListener);

        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // apply the correct icon for this list fragment
        ((ImageView) view.findViewById(R.id.watchface_list_empty_image))
                .setImageResource(R.drawable.ic_dice_6_white_48dp);

        // apply the correct text for this list fragment
        ((TextView) view.findViewById(R.id.watchface_list_empty_text)).setText(R.string.watchface_list_random_empty);

        return view;
    }

    @Override
    public void refreshList() {
        if (adapter != null)
            adapter.setQueries(buildQueries(realm));
    }

}

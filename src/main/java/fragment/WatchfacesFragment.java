/*
 * Hosts the watch-face tabs and keeps the local catalogue current. onCreate requests the face list
 * on the worker scheduler, and store swaps it into Realm on the UI scheduler. The menu's filter
 * item opens WatchFaceFilterFragment, whose model reads and writes the "features" and "languages"
 * sets in AppSettings. It then re-queries each tab page whose view exists, since BaseListFragment
 * builds its queries from those sets.
 */
package fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.TreeSet;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.navigation.NavigationTabFragment;
import cz.fendezo.mibandtools.widget.WatchFaceFilterFragment;
import io.realm.Realm;
import model.Language;
import model.Watchface;
import settings.AppSettings;
import ui.TabPage;
import uithread.UiScheduler;
import util.Toaster;
import workers.WorkerScheduler;

/**
 * The watch-face gallery, opened from the drawer: the tabs Random, Favourites and Settings. It
 * loads the catalogue from the watch-face server into Realm each time it opens.
 */
public class WatchfacesFragment extends NavigationTabFragment {

    public WatchfacesFragment() {
        super(new RandomWatchfaceFragment(), new FavoritesFragment(), new WatchfaceSettingsFragment());
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only this one item is added, so onOptionsItemSelected treats any selection as the
        // filter.
        menu.add(R.string.filter).setIcon(R.drawable.ic_filter_outline_white_48dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /** The filter dialog: OK keeps the features and languages picked, and the lists show them. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        WatchFaceFilterFragment filter = new WatchFaceFilterFragment(new WatchFaceFilterFragment.FilterModel(getActivity()) {
            @Override
            public Integer[] loadSavedSelection() {
                return keysToOptionIndexes(new ArrayList<>(AppSettings.getInstance().getFilter("features")));
            }

            @Override
            public Integer[] getDefaultSelection() {
                return keysToIndexes(new ArrayList<>(AppSettings.getInstance().getFilter("languages")));
            }

            @Override
            public void persistSelection() {
                // TreeSet sorts the keys and drops duplicates before they are stored.
                AppSettings.getInstance().setFilter("features", new TreeSet<>(indexesToOptionKeys(selectedIndexes)));
                AppSettings.getInstance().setFilter("languages", new TreeSet<>(indexesToKeys(defaultIndexes)));
                // Pages without a view are skipped; they read the filters when their view is next
                // built.
                for (TabPage page : adapter2)
                    if (page instanceof BaseListFragment && ((BaseListFragment) page).getView() != null)
                        ((BaseListFragment) page).refreshList();
            }
        });
        // commitNow attaches the filter fragment at once, so it is in the manager before
        // showFilterDialog runs.
        getChildFragmentManager().beginTransaction().add(filter, null).commitNow();
        filter.showFilterDialog();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Watchface.getApi().list()
                .subscribeOn(WorkerScheduler.get())
                .observeOn(UiScheduler.get())
                .subscribe(WatchfacesFragment::store, error -> {
                    // The toast is only shown while the fragment is still attached to an activity.
                    if (getActivity() != null)
                        Toaster.showToast(getActivity(), R.string.no_internet_connection_or_timeout, true);
                });
    }

    /** The catalogue replaces the one kept before. */
    private static void store(java.util.List<Watchface> faces) {
        // store opens its own Realm instance and closes it in finally, even when the transaction
        // throws.
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> {
                // Both tables are emptied in the same transaction as the inserts, so if any copy
                // throws, the transaction is cancelled and the previous catalogue stays.
                r.where(Watchface.class).findAll().deleteAllFromRealm();
                r.where(Language.class).findAll().deleteAllFromRealm();
                for (Watchface face : faces) {
                    r.copyToRealm(face);
                    r.copyToRealm(new Language(face.getLang()));
                }
            });
        } finally {
            realm.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getActivity(), R.string.navigation_watchfaces);
    }
}

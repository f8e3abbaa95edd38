package fragment;

import android.os.Bundle;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.navigation.NavigationTabFragment;
import io.realm.Realm;
import model.Watchface;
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
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Watchface.getApi().list()
                .subscribeOn(WorkerScheduler.get())
                .observeOn(UiScheduler.get())
                .subscribe(WatchfacesFragment::store, error -> {
                    if (getActivity() != null)
                        Toaster.showToast(getActivity(), R.string.no_internet_connection_or_timeout, true);
                });
    }

    /** The catalogue replaces the one kept before. */
    private static void store(java.util.List<Watchface> faces) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            r.where(Watchface.class).findAll().deleteAllFromRealm();
            for (Watchface face : faces)
                r.copyToRealm(face);
        });
        realm.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getActivity(), R.string.navigation_watchfaces);
    }
}

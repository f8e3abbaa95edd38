package navigation;

import android.annotation.SuppressLint;

import com.github.clans.fab.FloatingActionMenu;

import cz.fendezo.mibandtools.R;

/**
 * Android re-creates fragments with a no-argument constructor, which this class lacks; lint's
 * check for that is suppressed.
 */
@SuppressLint("ValidFragment")
public abstract class NavigationTabFragment extends BaseFragment implements NavigationTab {

    /** Resource ID of tab title string */
    private int tabTitleResId;

    /** Resource ID of tab contents */
    private int tabContentResId;

    private boolean appBarExpanded;

    private boolean homeEnabled;

    /**
     * All four values are fixed at construction; nothing here changes them later.
     */
    public NavigationTabFragment(int tabTitleResId, int tabContentResId, boolean appBarExpanded, boolean homeEnabled) {
        this.tabTitleResId = tabTitleResId;
        this.tabContentResId = tabContentResId;
        this.appBarExpanded = appBarExpanded;
        this.homeEnabled = homeEnabled;
    }

    @Override
    public int getTabTitleResId() {
        return tabTitleResId;
    }


    /**
     * Empty hook; subclasses override only the callbacks they need.
     */
    @Override
    public void onVisibilityChanged(boolean firstTabVisible) {

    }

    /**
     * Tab lifecycle drives activation: resume activates, pause deactivates.
     */
    @Override
    public void onTabResumed() {
        activateTab();
    }

    @Override
    public int getTabHeight() {
        return 40;
    }

    @Override
    public int getContainerId() {
        return R.id.navigation_tab_fragment_container;
    }

    @Override
    public boolean isHomeEnabled() {
        return homeEnabled;
    }

    @Override
    public int getTabContentResId() {
        return tabContentResId;
    }

    @Override
    public void onFabMenuOpened(FloatingActionMenu floatingMenu) {

    }

    @Override
    public void onTabPaused() {
        deactivateTab();
    }

    @Override
    public void onFabMenuClosed(FloatingActionMenu floatingMenu) {

    }


    @Override
    public boolean isAppBarExpanded() {
        return appBarExpanded;
    }
}

/*
 * Abstract tab page that keeps four values given to its constructor and reports them through the
 * TabPage getters. A pager's select and unselect callbacks are forwarded to activateTab and
 * deactivateTab, so the pager decides when a tab turns active. Subclasses choose the values by
 * passing them to this constructor.
 */
package navigation;

import android.annotation.SuppressLint;

import com.github.clans.fab.FloatingActionMenu;

import cz.fendezo.mibandtools.R;

import base.BaseFragment;
import ui.TabPage;

/**
 * Silences the lint check for fragment constructors, since this class gets all its settings only
 * through constructor arguments.
 */
@SuppressLint("ValidFragment")
public abstract class NavigationTabFragment extends BaseFragment implements TabPage {

    /** Resource ID of tab title string */
    private int tabTitleResId;

    /** Resource ID of tab contents */
    private int tabContentResId;

    private boolean appBarExpanded;

    private boolean homeEnabled;

    /**
     * The values are only stored here and never changed afterwards, so each getter returns exactly
     * what was passed in.
     */
    public NavigationTabFragment(int tabTitleResId, int tabContentResId, boolean appBarExpanded, boolean homeEnabled) {
        this.tabTitleResId = tabTitleResId;
        this.tabContentResId = tabContentResId;
        this.appBarExpanded = appBarExpanded;
        this.homeEnabled = homeEnabled;
    }

    @Override
    public int getTabTitleRes() {
        return tabTitleResId;
    }


    @Override
    public void setBackStackActive(boolean firstTabVisible) {

    }

    @Override
    public void onPageSelected() {
        // Selection is the only trigger for activation here; unselection below mirrors it with
        // deactivation.
        activateTab();
    }

    @Override
    public int getAnimationDelay() {
        // The same fixed delay applies to every subclass unless one overrides it.
        return 40;
    }

    public int getContainerId() {
        return R.id.navigation_tab_fragment_container;
    }

    @Override
    public boolean getTabCountEnabled() {
        return homeEnabled;
    }

    @Override
    public int getTabIconRes() {
        return tabContentResId;
    }

    @Override
    public void onMenuButtonClick(FloatingActionMenu floatingMenu) {

    }

    @Override
    public void onPageUnselected() {
        deactivateTab();
    }

    @Override
    public void setTabAnimation(FloatingActionMenu floatingMenu) {

    }


    @Override
    public boolean isTitleHidden() {
        // The title is reported hidden exactly when the tab was built with appBarExpanded set.
        return appBarExpanded;
    }
}

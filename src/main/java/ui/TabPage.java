package ui;

import com.github.clans.fab.FloatingActionMenu;

/**
 * A page of a tab screen (cz.fendezo.mibandtools.navigation.NavigationTabFragment): its tab, and
 * what the screen's floating action menu does while the page is the current one.
 */
public interface TabPage {
    int getTabTitleRes();

    int getTabIconRes();

    /** The tab shows only its icon. */
    boolean isTitleHidden();

    /** The floating action menu shows while this page is current. */
    boolean getTabCountEnabled();

    /** Milliseconds between the menu's buttons as they open. */
    int getAnimationDelay();

    /** Puts this page's buttons into the menu. */
    void setTabAnimation(FloatingActionMenu menu);

    void onMenuButtonClick(FloatingActionMenu menu);

    void onPageSelected();

    void onPageUnselected();

    /** A child screen of the tab is on the back stack, or no longer. */
    void setBackStackActive(boolean active);
}

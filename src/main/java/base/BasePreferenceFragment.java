package base;

import android.annotation.SuppressLint;

import com.github.clans.fab.FloatingActionMenu;

import ui.TabPage;

/**
 * A preference screen that is also a page of a tab screen: its tab's title and icon, whether the
 * tab shows only its icon and whether the floating action menu shows on it. The values it changes
 * are saved when it is left.
 */
@SuppressLint("ValidFragment")
public abstract class BasePreferenceFragment extends fragment.BasePreferenceFragment implements TabPage {

    private final int titleRes;
    private final int iconRes;
    private final boolean titleHidden;
    private final boolean addButton;

    public BasePreferenceFragment(int titleRes, int iconRes, boolean titleHidden, boolean addButton) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.titleHidden = titleHidden;
        this.addButton = addButton;
    }

    public boolean isAddButtonVisible() {
        return addButton;
    }

    /** Writes what the screen changed. */
    public void savePreferences() {
    }

    @Override
    public void onPause() {
        super.onPause();
        savePreferences();
    }

    @Override
    public int getTabTitleRes() {
        return titleRes;
    }

    @Override
    public int getTabIconRes() {
        return iconRes;
    }

    @Override
    public boolean isTitleHidden() {
        return titleHidden;
    }

    @Override
    public boolean getTabCountEnabled() {
        return isAddButtonVisible();
    }

    @Override
    public int getAnimationDelay() {
        return 40;
    }

    @Override
    public void setTabAnimation(FloatingActionMenu menu) {
        menu.removeAllMenuButtons();
    }

    @Override
    public void onMenuButtonClick(FloatingActionMenu menu) {
    }

    @Override
    public void onPageSelected() {
    }

    @Override
    public void onPageUnselected() {
    }

    @Override
    public void setBackStackActive(boolean active) {
    }
}

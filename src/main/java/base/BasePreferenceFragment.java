package base;

import android.annotation.SuppressLint;

/**
 * A preference screen that is also a page of a tab screen (fragment.BasePreferenceFragment's tab
 * page), whose floating action menu shows as isAddButtonVisible says. The values it changes are
 * saved when it is left.
 */
@SuppressLint("ValidFragment")
public abstract class BasePreferenceFragment extends fragment.BasePreferenceFragment {

    public BasePreferenceFragment(int titleRes, int iconRes, boolean titleHidden, boolean addButton) {
        super(titleRes, iconRes, titleHidden, addButton);
    }

    public boolean isAddButtonVisible() {
        return super.getTabCountEnabled();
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
    public boolean getTabCountEnabled() {
        return isAddButtonVisible();
    }
}

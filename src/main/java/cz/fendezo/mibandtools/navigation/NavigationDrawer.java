package cz.fendezo.mibandtools.navigation;

import android.support.v4.app.Fragment;

/**
 * The navigation drawer when it is a fragment; util.ViewUtils passes over it when it looks for
 * the screen under another one.
 */
public abstract class NavigationDrawer extends Fragment {
}

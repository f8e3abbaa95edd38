/*
 * Declares operations for binding a FloatingActionMenu, enabling and refreshing it, and querying
 * its button count, open, animating, state and animation-duration values.
 */
package fabmenu;

import com.github.clans.fab.FloatingActionMenu;

public interface FabMenuController {
    void attachMenu(FloatingActionMenu menu);

    void detachMenu(FloatingActionMenu menu);

    void onAttach();

    int getButtonCount();

    void setEnabled(boolean enabled);

    boolean isOpened();

    boolean isAnimating();

    void refresh();

    int getState();

    int getAnimationDuration();
}

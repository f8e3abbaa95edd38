/*
 * Handles taps on a floating action menu in the contacts fragment. Each tap gives haptic feedback
 * and requests the contacts permissions, passing a callback that holds this listener and the menu.
 * showMenu first initializes the fragment if its contacts dialog or maximum rate is still null,
 * then toggles the menu with animation.
 */
package fragment;

import android.view.View;

import com.github.clans.fab.FloatingActionMenu;

import cz.fendezo.mibandtools.utils.PermissionUtils;

import fragments.ContactsFragment;
import ui.FabMenuPermissionCallback;

public class FabMenuClickListener implements View.OnClickListener {

    final FloatingActionMenu val$menu;
    final ContactsFragment this$0;

    public FabMenuClickListener(ContactsFragment contactsFragment, FloatingActionMenu menu) {
        this$0 = contactsFragment;
        val$menu = menu;
    }

    public void showMenu(FloatingActionMenu menu) {
        if (this$0.contactsDialog == null || this$0.maximumRate == null) {
            this$0.initialize();
        }

        menu.toggle(true);
    }

    @Override
    public void onClick(View v) {
        v.performHapticFeedback(1);

        String[] permissions = PermissionUtils.CONTACTS_PERMISSIONS;

        final FloatingActionMenu menu = val$menu;

        PermissionUtils.requestPermissions(permissions, new FabMenuPermissionCallback(this, menu));
    }
}

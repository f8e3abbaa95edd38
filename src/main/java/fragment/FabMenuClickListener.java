package fragment;

import android.view.View;

import com.github.clans.fab.FloatingActionMenu;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.utils.PermissionUtils;

import core.AppState;

class FabMenuClickListener implements View.OnClickListener {

    final FloatingActionMenu val$menu;
    final ContactsFragment this$0;

    FabMenuClickListener(ContactsFragment contactsFragment, FloatingActionMenu menu) {
        this$0 = contactsFragment;
        val$menu = menu;
    }

    private void showMenu(FloatingActionMenu menu) {
        // The adapter and contact list are built lazily, before any menu action can use them.
        if (this$0.contactsAdapter == null || this$0.contacts == null) {
            this$0.initialize();
        }

        // With no current state, the menu's own method is called with true instead of the
        // fragment's listener.
        if (AppState.getInstance().getCurrent() != null) {
            this$0.menuClickListener.onClick(menu);
        } else {
            menu.l11l11l1llll1l1ll1ll11ll1l1l1l11111l1ll1lll11ll1llllllll11l1lll1lll111111111l11ll1llll1lllllll1l11111l1ll1l111ll1l1111l1ll1ll1l(true);
        }
    }

    @Override
    public void onClick(View v) {
        v.performHapticFeedback(1);

        String[] permissions = PermissionUtils.CONTACTS_PERMISSIONS;
        PermissionUtils.DialogOptions options =
                new PermissionUtils.DialogOptions()
                        .setIcon(R.drawable.ic_contact_phone_black_48dp);

        final FloatingActionMenu menu = val$menu;

        // showMenu runs as the permission request's callback, not directly from the click.
        PermissionUtils.request(permissions, options, () -> showMenu(menu));
    }
}

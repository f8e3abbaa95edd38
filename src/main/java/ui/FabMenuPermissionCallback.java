/*
 * Shows a floating action menu once permissions are granted, through the click listener it holds.
 * Both the rationale decision and the denial handling are handed to PermissionHandler together
 * with this callback instance, so the handler can reach the same listener and menu later.
 */
package ui;

import com.github.clans.fab.FloatingActionMenu;

import cz.fendezo.mibandtools.utils.PermissionUtils;

import java.util.List;

import fragment.FabMenuClickListener;
import helpers.PermissionHandler;

public final class FabMenuPermissionCallback
implements PermissionUtils.PermissionCallback {
    public final FabMenuClickListener clickListener;
    public final FloatingActionMenu fabMenu;

    public FabMenuPermissionCallback(FabMenuClickListener clickListener, FloatingActionMenu fabMenu) {
        this.clickListener = clickListener;
        this.fabMenu = fabMenu;
    }

    @Override
    public final void onPermissionsGranted() {
        // Opens the stored menu only on this path, so the menu appears solely after a grant.
        clickListener.showMenu(fabMenu);
    }

    /**
     * The rationale decision and the denial handling go to PermissionHandler, which receives
     * this callback with the denied list.
     */
    @Override
    public final boolean shouldShowRationale(List deniedPermissions) {
        return PermissionHandler.shouldShowRationale(this, deniedPermissions);
    }

    @Override
    public final void onPermissionsDenied(List deniedPermissions) {
        // Passes this callback along with the denied list, so the handler keeps access to the
        // listener and menu.
        PermissionHandler.onPermissionDenied(this, deniedPermissions);
    }
}

/*
 * Routes the results of a PermissionUtils permission request for an EventActionFragment. A grant
 * goes to the fragment's static handler. Denial and the rationale check go to PermissionHandler,
 * which receives this callback object rather than the fragment.
 */
package ui;

import cz.fendezo.mibandtools.utils.PermissionUtils;

import java.util.List;

import fragment.EventActionFragment;
import helpers.PermissionHandler;

public final class EventPermissionCallback implements PermissionUtils.PermissionCallback {

    /**
     * Final and public, so it is fixed at construction and readable through this callback.
     */
    public final EventActionFragment fragment;

    public EventPermissionCallback(EventActionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPermissionsGranted() {

        EventActionFragment.handlePermissionsGranted(fragment);
    }

    @Override
    public void onPermissionsDenied(List<String> list) {

        PermissionHandler.onPermissionDenied(this, list);
    }

    @Override
    public boolean shouldShowRationale(List<String> list) {

        return PermissionHandler.shouldShowRationale(this, list);
    }
}

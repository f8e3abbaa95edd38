package cz.fendezo.mibandtools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import cz.fendezo.mibandtools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};

    @Test
    public void grantedPermissionCallsBackAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(CONTACTS);
        final boolean[] granted = {false};
        PermissionUtils.requestPermissions(CONTACTS, () -> granted[0] = true);
        assertTrue(granted[0]);
    }

    @Test
    public void deniedRequestReachesTheCallbackDefault() {
        Application app = RuntimeEnvironment.getApplication();
        final boolean[] granted = {false};
        PermissionUtils.requestPermissions(CONTACTS, () -> granted[0] = true);
        Intent request = shadowOf(app).getNextStartedActivity();
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();

        activity.onRequestPermissionsResult(1, CONTACTS, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(!granted[0] && activity.isFinishing());
        assertEquals(app.getString(R.string.permission_required_denied_toast), ShadowToast.getTextOfLatestToast());
    }
}

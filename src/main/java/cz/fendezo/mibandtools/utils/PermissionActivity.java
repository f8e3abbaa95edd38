/*
 * Runs a single permission request for PermissionUtils: it reads the permissions from its intent,
 * lets the waiting callback show a rationale if it wants to, and otherwise asks the system. The
 * callback is taken from PermissionUtils.pendingCallback and cleared before it is called, so it is
 * answered at most once.
 */
package cz.fendezo.mibandtools.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An invisible activity that asks the system for the permissions of one
 * {@link PermissionUtils#requestPermissions} call and hands the answer to its callback.
 */
public class PermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity already has its request pending, so asking again would show a
        // second dialog.
        if (savedInstanceState != null) {
            return;
        }
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        List<String> explain = new ArrayList<>();
        for (String permission : permissions) {
            // Collects the permissions the user denied before, for which the system suggests an
            // explanation.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                explain.add(permission);
            }
        }
        PermissionUtils.PermissionCallback callback = PermissionUtils.pendingCallback;
        // When the callback shows its own rationale, no request is made and the callback is
        // dropped without a result.
        if (!explain.isEmpty() && callback != null && callback.shouldShowRationale(explain)) {
            PermissionUtils.pendingCallback = null;
            finish();
            return;
        }
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        // An empty result means the request was interrupted, so every requested permission counts
        // as denied.
        if (grantResults.length == 0) {
            denied.addAll(Arrays.asList(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS)));
        }
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        PermissionUtils.PermissionCallback callback = PermissionUtils.pendingCallback;
        PermissionUtils.pendingCallback = null;
        // The activity finishes before the callback runs, so the callback works with the calling
        // screen in front.
        finish();
        if (callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            callback.onPermissionsGranted();
        } else {
            callback.onPermissionsDenied(denied);
        }
    }
}

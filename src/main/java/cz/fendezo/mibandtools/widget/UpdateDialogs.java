/*
 * Asks UpdateSupport whether an installed package needs updating against the given version codes
 * and, if so, shows a warning dialog whose action opens the store page of a separate store
 * package. showUpdateDialogOnce records a per-key flag in the default shared preferences so the
 * dialog appears once; showUpdateDialog shows it whenever an update is needed.
 */
package cz.fendezo.mibandtools.widget;

import android.content.Context;
import android.preference.PreferenceManager;

import cz.fendezo.mibandtools.R;

import update.UpdateSupport;
import update.PackageFilter;

import dialog.DialogBuilder;
import dialog.DialogAction;

/**
 * Shows dialogs asking the user to update an outdated application.
 */
public class UpdateDialogs {

    public static final int[] VERSION_CODES = { 81071700, 81071800 };

    /**
     * Returns false for a null context, an excluded package or no versions. Returns true when the
     * flag is already set or the dialog was just shown.
     */
    public static boolean showUpdateDialogOnce( final Context context, final String key, final String packageName, final String storePackage, final int... versions ) {
        if ( context == null ||
                PackageFilter.isExcluded( packageName ) ||
                versions == null || versions.length == 0 ) return false;

        // Once the flag is set, this returns true without checking versions again, so callers
        // cannot tell a shown dialog from an earlier one.
        if ( PreferenceManager.getDefaultSharedPreferences( context ).getBoolean( key + "_learned", false ) ) return true;
        if ( UpdateSupport.isUpdateNeeded( context, packageName, versions ) ) {
            try {
                // The flag is written before the dialog shows, and any failure is swallowed so the
                // dialog still appears.
                PreferenceManager.getDefaultSharedPreferences( context ).edit().putBoolean( key + "_learned", true ).apply();
            } catch ( Throwable ignored ) {
            }
            // Differs from showUpdateDialog's call only in the number, the boolean flag and the
            // callback.
            DialogHelper.showDialog( context, 5, context.getString( R.string.application_update_needed_title, UpdateSupport.describeApp( packageName, false ) ), context.getString( R.string.application_update_needed_content, UpdateSupport.describeApp( packageName, false ) ), R.drawable.ic_warning_black_36dp, false, ( builder, action ) -> openStoreFromCheck( context, storePackage, builder, action ), null );
            return true;
        }
        return false;
    }

    /**
     * Keeps no state, so each call that finds an update needed shows the dialog again.
     */
    public static boolean showUpdateDialog( final Context context, final String packageName, final String storePackage, final int... versions ) {
        if ( context == null ||
                PackageFilter.isExcluded( packageName ) ||
                versions == null || versions.length == 0 ) return false;

        if ( UpdateSupport.isUpdateNeeded( context, packageName, versions ) ) {
            DialogHelper.showDialog( context, 3, context.getString( R.string.application_update_needed_title, UpdateSupport.describeApp( packageName, false ) ), context.getString( R.string.application_update_needed_content, UpdateSupport.describeApp( packageName, false ) ), R.drawable.ic_warning_black_36dp, true, ( builder, action ) -> openStoreFromUpdate( context, storePackage, builder, action ), null );
            return true;
        }
        return false;
    }

    /**
     * Both callbacks ignore builder and action and open storePackage, not packageName.
     */
    private static void openStoreFromCheck( final Context context, final String storePackage, final DialogBuilder builder, final DialogAction action ) {
        UpdateSupport.openAppPage( context, storePackage );
    }

    private static void openStoreFromUpdate( final Context context, final String storePackage, final DialogBuilder builder, final DialogAction action ) {
        UpdateSupport.openAppPage( context, storePackage );
    }


}

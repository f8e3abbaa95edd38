/*
 * Checks for known license-patching apps by asking AppUtils whether any of a fixed set of package
 * names is installed, and shows a blocking dialog that names the ones found. The dialog cannot be
 * cancelled or closed by touch, so the OK button is the only way to close it and to reach the
 * caller's dismiss listener.
 */
package cz.fendezo.mibandtools.widget;

import android.content.Context;
import android.content.DialogInterface;

import cz.fendezo.mibandtools.R;

import util.BrowserHelper;
import utils.AppUtils;

import dialog.DialogBuilder;
import dialog.DialogAction;

public class LuckyPatcherDetector {


    /**
     * With a null context nothing is shown, so the listener is never called; callers waiting on it
     * should handle that case.
     */
    public static void showInvalidLicenseDialog(final Context context, final DialogInterface.OnDismissListener onDismissListener){
        if((context==null) ) return;
        new DialogBuilder.Builder(context)
                .title(R.string.invalid_license_help_title)
                .content(context.getString(R.string.invalid_license_help_content, getInstalledPatcherNames(context)))
                .icon(R.drawable.ic_warning_black_48dp)
                .clearButtons()
                .positiveText(R.string.ok)
                .negativeText(R.string.knowledge_base)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .autoDismiss(false)
                .onPositive(new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder dialog, DialogAction which) {
                        // Auto-dismiss is off, so the dialog must be closed here before the
                        // listener runs; the listener receives this dialog as its argument.
                        dialog.dismiss();
                        if(onDismissListener!=null) onDismissListener.onDismiss(dialog);
                    }
                })
                .onNegative(new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder dialog, DialogAction which) {
                        // The dialog is not dismissed here, so it stays open after the help page
                        // is opened.
                        BrowserHelper.openUrl(context, "http://help.example/knowledge_base/topics/invalid-license");
                    }
                })
                .show();
    }
	
	public static boolean isFreedomInstalled(Context context) {
        if(context==null) return false;
		// True as soon as either package name is installed.
		return AppUtils.isAnyInstalled(context, "cc.madkite.freedom", "cc.cz.madkite.freedom");
	}

    public static boolean isLuckyPatcherInstalled(Context context) {
        if(context==null) return false;
        // Any single one of these packages counts as a match.
        return AppUtils.isAnyInstalled(
                context,
                "com.android.vending.billing.InAppBillingService.LUCK",
                "com.android.vending.billing.InAppBillingService.LOCK",
                "com.android.vending.billing.InAppBillingService.CLON",
                "com.android.vending.billing.InAppBillingService.CRAC",
                "com.dimonvideo.luckypatcher",
                "com.chelpus.lackypatch",
                "com.android.vending.billing.InAppBillingService.COIN");
    }


    /**
     * Queries installed packages again on every call. If both checks match, the result is "Lucky
     * Patcher, Freedom". If neither matches, it falls back to the example string resource, so the
     * message always has a name to insert.
     */
    private static String getInstalledPatcherNames(Context context) {
        if(context==null) return "";
        boolean hasLuckyPatcher = isLuckyPatcherInstalled(context);
        boolean hasFreedom = isFreedomInstalled(context);
        if(hasLuckyPatcher && hasFreedom){
            return "Lucky Patcher, Freedom";
        }else if(hasLuckyPatcher){
            return "Lucky Patcher";
        } else if(hasFreedom) {
            return "Freedom";
        } else {
            return context.getString(R.string.invalid_license_help_content_example);
        }
    }




}

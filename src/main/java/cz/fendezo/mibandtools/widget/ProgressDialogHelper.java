/*
 * Shows one shared, non-cancelable spinner dialog and later dismisses it, optionally followed by a
 * toast. Before building a new dialog, showDialog dismisses whatever the static field holds, so
 * only the newest dialog is tracked. Both dismiss paths end in the CharSequence overload. When the
 * context is null or building fails, the show listener is still called with null, so callers
 * waiting on it carry on.
 */
package cz.fendezo.mibandtools.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cz.fendezo.mibandtools.R;

import util.Toaster;

import dialog.DialogBuilder;

/**
 * Zobrazi dialog s progress indicatorem.
 */
public class ProgressDialogHelper {
	
	/**
	 * Holds the most recently created dialog. It is replaced on each show but is not cleared on
	 * dismiss.
	 */
	private static DialogBuilder progressDialog;
	
    /**
     * Zobrazi dialog s progress indicatorem
     * @param context kontext ze ktereho se zobrazuje
     * @param title resource id titulku (0 = bez titulku)
     * @param updateText resource id textu (typicky R.string.please_wait, 0 = bez textu)
     * @param showListenerParam listener volany po zobrazeni dialogu
     */
    public static void showDialog(final Context context, final int title, final int updateText, final DialogInterface.OnShowListener showListenerParam) {
    	if (context == null) {
    		// With no context nothing can be shown, but the listener still runs so the caller's
    		// follow-up work is not stranded.
    		if (showListenerParam != null) {
    			showListenerParam.onShow(null);
    		}
    		dismiss();
    		return;
    	}
    	try {
	    	dismiss();
			// Cancelable and outside-touch are both off, so only the dismiss methods close this
			// dialog.
			final DialogBuilder.Builder builder = new DialogBuilder.Builder(context).spinner().setCancelable(false).setCanceledOnTouchOutside(false)
					.setLoading(true, 0);
			
	    	// 0 means no title. It is checked so that an empty resource id is never passed to the
	    	// builder.
	    	if (title != 0) {
	    		builder.setTitle(title);
	    	}
			if (updateText != 0) {
				builder.setMessage(updateText);
			}
			
			if (showListenerParam != null) {
				ProgressDialogHelper.progressDialog = builder.setOnShowListener(showListenerParam).create();
			} else {
				ProgressDialogHelper.progressDialog = builder.create();
			}
			ProgressDialogHelper.progressDialog.show();
    	} catch (Throwable t) {
    		// If create or show throws, the listener is still told, with null, just like the
    		// no-context case.
    		if (showListenerParam != null) {
    			showListenerParam.onShow(null);
    		}
        }
    }
    
    public static void dismissWithMessage(final int messageResId) {
    	Dialog dialog = ProgressDialogHelper.progressDialog;
    	// With no dialog or an id of 0, this falls back to a plain dismiss with no toast.
    	if (dialog != null && messageResId != 0) {
    		dismissWithMessage(dialog.getContext().getText(messageResId));
    	} else {
    		dismiss();
    	}
    }
    
    public static void dismissWithMessage(final CharSequence message) {
    	DialogBuilder dialog = ProgressDialogHelper.progressDialog;
    	if (dialog != null) {
	    	try {
		    	dialog.dismiss();
		    	// A whitespace-only message such as "  " trims to length 0, so no toast is shown.
		    	if (message != null && TextUtils.getTrimmedLength(message) > 0) {
		    		Toaster.showToast(ProgressDialogHelper.progressDialog.getContext(), message.toString(), true);
		    	}
	    	} catch (Throwable t) {
	        }
    	}
    }
    
    public static void dismiss() {
        dismissWithMessage((CharSequence) null);
    }
    
    public static void showPleaseWait(final Context context, final DialogInterface.OnShowListener showListenerParam) {
    	// Shows an untitled dialog with the please_wait text.
    	showDialog(context, 0, R.string.please_wait, showListenerParam);
    }
}

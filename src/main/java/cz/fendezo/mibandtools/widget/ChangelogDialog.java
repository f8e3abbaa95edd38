/*
 * Shows a changelog dialog whose WebView is filled from a raw resource, and hands out a one-shot
 * dismiss callback to code that must wait for it. Static state ties the pieces together: isShown
 * is set after show() and cleared by the dialog's own dismiss handler, while dismissListener is
 * fired by notifyDismiss and then dropped. Non-forced calls consult a preference flag so the
 * automatic display happens once; when it is skipped, the pending listener is still notified with
 * a null dialog.
 */
package cz.fendezo.mibandtools.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import cz.fendezo.mibandtools.R;

import dialog.DialogBuilder;

public class ChangelogDialog {

    private static DialogInterface.OnDismissListener dismissListener;
    private static boolean isShown;

    public static void setDismissListener(DialogInterface.OnDismissListener listener, boolean force) {
        // An existing listener survives unless force is true, so trySetDismissListener, which
        // passes false, cannot replace one already waiting.
        if (dismissListener != null && !force)
            return;

        dismissListener = listener;
    }

    public static void setChangelogShown(boolean shown) {
        isShown = shown;
    }

    public static void showChangelog(final Context context, boolean forced) {
        if (context == null)
            return;

        // Unless forced, the changelog is shown automatically only once
        if (!forced) {
            try {
                // Both an already-set flag and a preference read failure count as skip, and both
                // still release any waiting listener.
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("changelog_720", false)) {
                    notifyDismiss(null);
                    return;
                }
            } catch (Throwable ex) {
                notifyDismiss(null);
                return;
            }

            try {
                // The flag is written before the dialog is built, so a later failure while showing
                // still counts as shown.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("changelog_720", true).apply();
            } catch (Throwable ex) {
            }
        }

        final DialogBuilder.Builder builder = new DialogBuilder.Builder(context)
                .setTitle(R.string.changelog)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.ok)
                .setPositiveListener((dialog, which) -> dialog.dismiss())
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isShown = false;
                        notifyDismiss(dialog);
                    }
                });
        builder.customView(R.layout.widget_changelog_dialog, false);
        // The neutral rate button is added only when RateAppHelper allows it; its listener opens
        // the rate dialog and dismisses this one.
        if (RateAppHelper.canShowRateDialog(context))
            builder.setNeutralButton(R.string.app_rate)
                    .setNeutralListener((dialog, which) -> {
                        RateAppHelper.showRateDialog(context);
                        dialog.dismiss();
                    });

        final DialogBuilder dialog = builder
                .build();

        if (dialog != null) {
            try {

                // Without a custom view, show() is never called and isShown keeps its previous
                // value.
                if (dialog.getCustomView() != null) {
                    final WebView webView = (WebView) dialog.getCustomView().findViewById(R.id.webview);
                    if (webView != null) {
                        webView.setLongClickable(false);
                        // Consume long clicks so the changelog text cannot be selected
                        webView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                return true;
                            }
                        });
                        webView.setHapticFeedbackEnabled(false);
                        try (java.util.Scanner scanner = new java.util.Scanner(context.getResources().
                                openRawResource(R.raw.changelog))) {
                            // The "\\A" delimiter makes Scanner return the whole stream as one
                            // token, which loadData decodes as base64 HTML; any failure leaves the
                            // WebView blank but the dialog still shows.
                            webView.loadData(scanner.useDelimiter("\\A").next(), "text/html", "base64");
                        } catch (Throwable ignored) {}
                    }
                    dialog.show();
                    ChangelogDialog.isShown = true;
                }
            } catch (Throwable ex) {
                return;
            }
        }
    }

    public static boolean trySetDismissListener(DialogInterface.OnDismissListener listener) {
        // A listener is stored only while the dialog is visible, and the return value tells the
        // caller whether it will be called later.
        if (isShown) {
            if (listener != null)
                setDismissListener(listener, false);
        }

        return isShown;
    }

    public static void notifyDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
            // Clearing after the call keeps each listener from firing more than once.
            dismissListener = null;
        }
    }

}

/*
 * Shows a watch face's web page in a dialog and offers two actions on it: install, and favorite or
 * share. showDialog builds the dialog around a WebView. Install downloads the face on a worker
 * scheduler, gets the bytes back on the UI thread and sends them out as a local "write" broadcast.
 * The neutral button either marks the face as a favorite or shares its image. A local receiver,
 * registered in the constructor and removed by dismissDialog, decides whether install may be
 * pressed from the shared downloading flag, the login state and the host activity; after
 * dismissDialog has cleared the context, showDialog does nothing.
 */
package cz.fendezo.mibandtools.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.afollestad.materialdialogs.internal.MDButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;

import java.io.File;

import util.Toaster;
import utils.ImageSaver;

import dialog.DialogAction;
import dialog.DialogBuilder;

import settings.AppSettings;

import android.support.v4.content.LocalBroadcastManager;

import model.Watchface;

import network.DownloadResponse;

import uithread.UiScheduler;
import workers.WorkerScheduler;

/**
 * CheckResult is suppressed because the Disposable from subscribe is dropped, and
 * ClickableViewAccessibility because the WebView gets a raw touch listener.
 */
@SuppressLint({"CheckResult", "ClickableViewAccessibility"})
public class WidgetWebViewClient extends WebViewClient {

    // The host; null once dismissDialog has run, which blocks new dialogs and error toasts.
    private Context      context;
    // The dialog currently shown, or null; replaced on each showDialog and cleared after bytes
    // have been sent to the band.
    private DialogBuilder dialog;
    // While the install download runs, the status receiver leaves its button disabled.
    private boolean downloading;

    // Fires on any "miband_status" or "miband_progress" broadcast, and is also called directly
    // with null arguments, so it must not read its parameters. Failures while updating the button
    // are swallowed.
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (dialog != null) {
                    View button = dialog.getActionButton(DialogAction.POSITIVE);
                    if (button != null) {
                        // Install is enabled only while logged in and no download runs, and, when
                        // hosted by MiBandToolsActivity, only while it reports a favorite available.
                        button.setEnabled(!downloading && (!(WidgetWebViewClient.this.context instanceof MiBandToolsActivity) || ((MiBandToolsActivity)WidgetWebViewClient.this.context).isFavoriteAvailable()) && AppSettings.getInstance().isLoggedIn());
                    }
                }
            }
            catch (Throwable ignored) {}
        }
    };

    // Registration here pairs with the unregister in dismissDialog, so each instance must be
    // dismissed to stop receiving.
    public WidgetWebViewClient(Context context) {
        this.context = context;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("miband_status");
        intentFilter.addAction("miband_progress");
        LocalBroadcastManager.getInstance(context).registerReceiver(statusReceiver, intentFilter);
    }

    // Runs on the UI thread with the downloaded bytes. With null or empty data it only clears the
    // flag, and the dialog stays open.
    private void showDownloadError(Watchface widget, MDButton button, byte[] data) {
        downloading = false;
        if (data != null && data.length > 0) {
            // Only a logged-in user gets the installed face added to favorites.
            if (AppSettings.getInstance().isUserLoggedIn()) {
                AppSettings.getInstance().addFavorite(widget.getId());
            }
            // Hands the downloaded watch face to the band writer
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("write").putExtra("firmware", true).putExtra("bytes", data));
            // The dialog closes only after the broadcast, so the write is requested even if
            // dismissing fails.
            dialog.dismiss();
            dialog = null;
        }
    }

    // Restores the install button so the user can retry. Once the gallery has gone (no context),
    // there is nothing to tell.
    private void showError(MDButton button, Throwable error) {
        downloading = false;
        if (context != null)
            Toaster.showToast(context, R.string.no_internet_connection_or_timeout, true);
        // button is null when the dialog had no positive button at the time the download started.
        if (button != null) {
            button.setEnabled(true);
            button.setText(R.string.watchface_install);
        }
    }

    // The button is disabled and relabelled before the flag is set, so a status broadcast arriving
    // meanwhile keeps it disabled.
    private void loadImage(final Watchface widget, final DialogBuilder dialog, final DialogAction action) {
        final MDButton button = dialog.getActionButton(DialogAction.POSITIVE);
        if (button != null) {
            button.setEnabled(false);
            button.setText(R.string.please_wait);
        }

        downloading = true;
        // The download runs on the worker scheduler. The result is mapped to raw bytes on the UI
        // thread, and success and failure each go to one handler.
        Watchface.getApi()
                .download(widget.getId())
                .subscribeOn(WorkerScheduler.get())
                .observeOn(UiScheduler.get())
                .map(DownloadResponse::getBytes)
                .subscribe(bytes -> showDownloadError(widget, button, bytes),
                        error -> showError(button, error));
    }

    // isLoggedIn is the value captured when the dialog was built. The first press by a logged-in
    // user on a non-favorite adds it and relabels the button; any later press, or any press when
    // not logged in, shares instead.
    private void shareOrFavorite(boolean isLoggedIn, final Watchface widget, DialogBuilder dialog, DialogAction action) {
        if (isLoggedIn && !AppSettings.getInstance().isFavorite(widget.getId())) {
            AppSettings.getInstance().addFavorite(widget.getId());
            Toaster.showToast(this.context, R.string.watchface_favorite_added, false);
            dialog.getActionButton(DialogAction.NEUTRAL).setText(R.string.watchface_share);
            return;
        }

        // The image is fetched asynchronously; on load it is saved to a file and shared with a
        // link built from the watch face id.
        Picasso.get().load(widget.getImageUrl()).into(new Target() {
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                Toaster.showToast(context, R.string.no_internet_connection_or_timeout, true);
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    File file = ImageSaver.save(context, "WatchFace-", bitmap);
                    if (file != null) {
                        ImageSaver.share(context, file, "image/*", R.string.watchface_share, context.getString(R.string.watchface_share_extra_text, "http://watchfaces.example/?" + widget.getId()));
                    }
                }
                catch (Throwable ignored) {}
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}
        });
    }

    // Returning true consumes the long press so the WebView does not react to it.
    private static boolean isLongClickConsumed(View v) { return true; }

    // Only the lift of a touch closes the dialog and is consumed. Down and move events return
    // false, so the WebView still receives them.
    private boolean onWebViewTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dialog.dismiss();
            return true;
        }

        return false;
    }

    public void showDialog(Watchface widget) {
        showDialog(widget, false);
    }

    // Any previous dialog is dismissed first, so at most one is tracked. Auto-dismiss is off, so
    // the button handlers decide when the dialog closes.
    public void showDialog(Watchface widget, boolean isLoggedIn) {
        if (context != null && widget != null) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            DialogBuilder dialog = new DialogBuilder.Builder(context)
                    .setView(R.layout.widget_webview, false)
                    .setCancelable(true)
                    .setAutoDismiss(false)
                    .setPositiveButton(R.string.watchface_install)
                    .setPositiveListener((positiveDialog, action) -> loadImage(widget, positiveDialog, action))
                    .setNeutralButton(isLoggedIn && !AppSettings.getInstance().isFavorite(widget.getId()) ? R.string.watchface_favorite : R.string.watchface_share)
                    .setNeutralListener((neutralDialog, action) -> shareOrFavorite(isLoggedIn, widget, neutralDialog, action))
                    .show();
            // The local variable shadows the field; from here on both refer to the same dialog.
            this.dialog = dialog;

            if (dialog != null && dialog.getCustomView() != null) {
                try {
                    // If the layout lacks the WebView, the cast or later calls throw and the catch
                    // skips the rest of the setup, but the button is still refreshed below.
                    WebView webView = (WebView) this.dialog.getCustomView().findViewById(R.id.webview);
                    webView.setLongClickable(false);
                    webView.setOnLongClickListener(view -> isLongClickConsumed(view));
                    webView.setHapticFeedbackEnabled(false);
                    webView.setOnTouchListener((view, event) -> onWebViewTouch(view, event));
                    webView.loadUrl(widget.getUrl());
                    // Makes onReceivedError of this class apply to the dialog's WebView.
                    webView.setWebViewClient(this);

                    if (this.dialog.getWindow() != null) {
                        // Dialog width as a fraction of the screen width
                        boolean isSmall = !AppSettings.getInstance().isLandscape() && !AppSettings.getInstance().isTablet() && !AppSettings.getInstance().isDarkTheme() && !AppSettings.getInstance().isWide() && !AppSettings.getInstance().isCompact();
                        // For example, on a screen 1080 pixels wide the dialog is 540 pixels wide
                        // when isSmall holds, otherwise 810.
                        float maxWidth = isSmall ? 0.5f : 0.75f;
                        this.dialog.getWindow().setLayout((int)(context.getResources().getDisplayMetrics().widthPixels * maxWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
                catch (Throwable ignored) {}

                // Sets the install button's enabled state now, without waiting for the next
                // broadcast.
                statusReceiver.onReceive(null, null);
                this.dialog.show();
            }
        }
    }

    public void dismissDialog() {
        if (context != null) {
            // After this, status broadcasts no longer reach the receiver, and because the context
            // becomes null, later showDialog calls do nothing.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(statusReceiver);
            // The open dialog closes too; a download already running still reaches the band.
            if (dialog != null)
                dialog.dismiss();
            context = null;
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // A failed resource load replaces the page with a blank one.
        view.loadUrl("about:blank");
        super.onReceivedError(view, request, error);
    }
}

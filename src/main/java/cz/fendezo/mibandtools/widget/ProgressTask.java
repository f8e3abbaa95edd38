/*
 * Subclasses supply the background work, and the two UI-thread callbacks wrap it in a progress
 * dialog: onPreExecute builds and shows the dialog, and onPostExecute dismisses it. The dialog
 * field is the state those two callbacks share.
 */
package cz.fendezo.mibandtools.widget;

import android.content.Context;
import android.os.AsyncTask;

import dialog.DialogBuilder;

/**
 * Background task that shows a non-cancelable progress dialog while it runs.
 * Each int resource (title, message, icon) is applied to the dialog only when it is non-zero.
 */
public abstract class ProgressTask extends AsyncTask<Void, Void, Void> {
    /**
     * Null until onPreExecute runs, so onPostExecute checks for null before dismissing.
     */
    private DialogBuilder dialog;
    protected Context context;
    private boolean keepScreenOn;
    private final int title;
    private final int message;
    private int icon;

    public ProgressTask(Context context, boolean keepScreenOn, int title, int message, int icon) {
        this.context = context;
        this.keepScreenOn = keepScreenOn;
        this.title = title;
        this.message = message;
        this.icon = icon;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (this.dialog != null) {
            try {
                // Any Throwable from dismissing is swallowed, so finishing the task never fails
                // because of the dialog.
                this.dialog.dismiss();
            } catch (Throwable e) {
            }
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Neither the back key nor an outside touch can close the dialog, so it stays up until
        // onPostExecute dismisses it.
        DialogBuilder.Builder builder = (new DialogBuilder.Builder(this.context)).useProgressStyle().setCancelable(false).setCanceledOnTouchOutside(false).setLoading(true, 0).setKeepScreenOn(this.keepScreenOn);
        if (this.title != 0) {
            builder.setTitle(this.title);
        }

        if (this.message != 0) {
            builder.setMessage(this.message);
        }

        if (this.icon != 0) {
            builder.setIcon(this.icon);
        }

        // The dialog is stored before it is shown so that onPostExecute can reach it later.
        this.dialog = builder.create();
        this.dialog.show();
    }
}

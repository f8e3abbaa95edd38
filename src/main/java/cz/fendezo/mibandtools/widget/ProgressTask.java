package cz.fendezo.mibandtools.widget;

import android.content.Context;
import android.os.AsyncTask;

import dialogs.DialogBuilder;

/**
 * Background task that shows a non-cancelable progress dialog while it runs.
 * Each int resource is applied to the dialog only when it is non-zero.
 */
public abstract class ProgressTask extends AsyncTask<Void, Void, Void> {
    private DialogBuilder dialog;
    protected Context context;
    private boolean keepScreenOn;
    private final int max;
    private final int secondaryMax;
    private int title;

    public ProgressTask(Context context, boolean keepScreenOn, int max, int secondaryMax, int title) {
        this.context = context;
        this.keepScreenOn = keepScreenOn;
        this.max = max;
        this.secondaryMax = secondaryMax;
        this.title = title;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The dialog exists only after onPreExecute has run; otherwise there is nothing to
        // dismiss.
        if (this.dialog != null) {
            // Any Throwable from dismissing is swallowed, so finishing the task never raises from
            // here.
            try {
                this.dialog.dismiss();
            } catch (Throwable e) {
            }
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Neither back nor an outside touch can cancel it, so the dialog stays up until
        // onPostExecute dismisses it.
        DialogBuilder.Builder builder = (new DialogBuilder.Builder(this.context)).useProgressStyle().setCancelable(false).setCanceledOnTouchOutside(false).setIndeterminate(true, 0).setKeepScreenOn(this.keepScreenOn);
        // Zero means unset, so the builder's own value is kept.
        if (this.max != 0) {
            builder.setMax(this.max);
        }

        if (this.secondaryMax != 0) {
            builder.setSecondaryMax(this.secondaryMax);
        }

        if (this.title != 0) {
            builder.setTitle(this.title);
        }

        this.dialog = builder.create();
        this.dialog.show();
    }
}

/*
 * Runs the measurement deletion from this ProgressTask's doInBackground: it opens the default
 * Realm, runs a RemoveMeasuresTransaction built from this task, then closes the Realm.
 */
package heartrate;

import android.content.Context;

import cz.fendezo.mibandtools.widget.ProgressTask;

import io.realm.Realm;

class RemoveMeasuresTask extends ProgressTask {

    final RemoveMeasuresAction outer;

    RemoveMeasuresTask(RemoveMeasuresAction outer, Context context, boolean cancelable, int title, int message, int iconRes) {
        super(context, cancelable, title, message, iconRes);
        this.outer = outer;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new RemoveMeasuresTransaction(this));
        } catch (Throwable ignore) {} finally {
            // The Realm is closed whether or not the transaction throws, and the null check covers
            // getDefaultInstance itself failing.
            if (realm != null) realm.close();
        }

        return null;
    }

}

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
            // Any Throwable is swallowed, so a failure shows no message and the method still
            // returns null.
            realm.l11l1lll1l11l111l11llll111ll11111l11l11l111llllll111111ll1l1ll1ll1l11lll111l11lll11lll1lll11l11ll1lll1ll1lll11ll1111lll1l1lll1l(new RemoveMeasuresTransaction(this));
        } catch (Throwable ignore) {} finally {
            // Null when getDefaultInstance itself threw; otherwise closed even after a failed
            // transaction.
            if (realm != null) realm.close();
        }

        return null;
    }

}

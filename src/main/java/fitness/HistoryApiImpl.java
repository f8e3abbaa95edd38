/*
 * Checks a data set before it is written to history, then wraps it in an InsertRequest that the
 * given client executes and returns as the pending result.
 */
package fitness;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;

import api.EventActionViewHolder;
import api.BaseFragment;
import common.Checks;

public final class HistoryApiImpl implements FitnessApis.HistoryApi {
    @Override
    public final BaseFragment<Status> insertData(EventActionViewHolder client,
                                                 DataSet set) {
        Checks.checkNotNull(set, "Must set the data set");
        // A set that is non-null but holds no data points still fails here.
        Checks.checkArgument(!set.getDataPoints().isEmpty(), "Cannot use an empty data set");
        Checks.checkNotNull(set.getDataSource().getAppPackageName(), "Must set the app package name for the data source");
        return client.execute(new InsertRequest(this, client, set, false));
    }
}

/*
 * Turns the generic client request into a SensorsClient, passing the context, looper, settings and
 * both connection listeners straight through.
 */
package fitness;

import android.content.Context;
import android.os.Looper;

import api.ConnectionManager;
import api.ApiCallback;

import common.ArrayAdapterBase;

final class FitnessClientFactory
        extends ApiCallback.BaseProxyFactory {
    @Override
    public final ApiCallback.ApiClient createClient(Context context,
            Looper looper,
            ArrayAdapterBase settings,
            Object extra,
            ConnectionManager.ConnectionListener sessionCallbacks,
            ConnectionManager.FailureListener listener) {
        // The extra argument is not passed on, so SensorsClient gets only the other five values.
        return new SensorsClient(context,
                looper,
                settings,
                sessionCallbacks,
                listener);
    }
}

/*
 * Supplies the proxy for a connection by building a FitnessClient from the context, looper,
 * adapter and both listeners.
 */
package fitness;

import android.content.Context;
import android.os.Looper;

import api.ApiCallback;
import api.ApiClient;

import common.ArrayAdapterBase;

final class StatusCallbackFactory extends ApiCallback.BaseProxyFactory {
    @Override
    public final ApiCallback.BaseProxy createProxy(Context context, Looper looper, ArrayAdapterBase adapter, Object key, ApiClient.ConnectionCallbacks adapterResult,
                                      ApiClient.FailureListener errorResult) {
        // The key argument is not passed on; the client gets only the remaining values.
        return new FitnessClient(context, looper, adapter, adapterResult, errorResult);
    }
}

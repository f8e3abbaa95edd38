/*
 * Builds the fitness client for the API framework: each call turns the context, looper, adapter
 * and both connection listeners into a new FitClient.
 */
package fitness;

import android.content.Context;
import android.os.Looper;

import api.ClientOptions;
import api.ApiCallback;

import common.ArrayAdapterBase;

final class ClientFactory extends ApiCallback.BaseProxyFactory {

    /**
     * Overrides the factory hook and returns a fresh client on every call, not a shared instance.
     */
    @Override
    public final ApiCallback.ClientBase buildClient(Context context, Looper looper, ArrayAdapterBase arrayAdapterBase, Object callback, ClientOptions.ConnectionCallbacks connectionCallbacks, ClientOptions.ConnectionFailedListener connectionFailedListener) {
        return new FitClient(context, looper, arrayAdapterBase, connectionCallbacks, connectionFailedListener);
    }
}

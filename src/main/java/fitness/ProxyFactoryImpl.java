/*
 * Factory that builds FitnessProxyClient instances from the context, looper, settings and
 * connection callbacks.
 */
package fitness;

import android.content.Context;
import android.os.Looper;

import api.ApiCallback;
import api.ApiClient;
import common.ClientConfig;

final class ProxyFactoryImpl extends ApiCallback.BaseProxyFactory {

    @Override
    public final ApiCallback.BaseProxy buildClient(Context context, Looper looper, ClientConfig settings,
            Object o, ApiClient.ProxyCallbacks callbacks, ApiClient.FailureListener listener) {
        // The Object argument is dropped; only the other five arguments reach the client.
        return new FitnessProxyClient(context, looper, settings, callbacks, listener);
    }
}

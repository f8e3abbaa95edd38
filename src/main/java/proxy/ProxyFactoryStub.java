/*
 * Provides a ServiceApi client factory whose createClient ignores every argument and throws
 * NoSuchMethodError, so no client is ever built through this class.
 */
package proxy;

import android.content.Context;
import android.os.Looper;

import api.ServiceApi;
import api.ServiceClient;

import client.ClientConfig;

final class ProxyFactoryStub extends ServiceApi.BaseProxyFactory {
    // Stub implementation: always throws.
    @Override
    public final ServiceApi.ApiClient createClient(final Context context, final Looper looper, final ClientConfig clientConfig, final Object o, final ServiceClient.ConnectionListener connectionListener, final ServiceClient.FailureListener failureListener) {
        throw new NoSuchMethodError();
    }
}

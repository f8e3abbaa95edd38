/*
 * Provides a ProxyApi factory that builds an ArrayAdapterProxy from the context, looper, settings,
 * callbacks and failure listener it receives.
 */
package proxy;

import android.content.Context;
import android.os.Looper;

import core.ProxyClient;
import core.ProxyApi;

import settings.ProxySettings;

final class ArrayAdapterFactory extends ProxyApi.Factory {

    @Override
    public final ProxyApi.Proxy createProxy(Context context, Looper looper, ProxySettings adapter, Object value, ProxyClient.Callbacks config, ProxyClient.FailureListener fallback) {
        // The value argument is not passed on, and each call returns a new proxy.
        return new ArrayAdapterProxy(context, looper, adapter, config, fallback);
    }
}

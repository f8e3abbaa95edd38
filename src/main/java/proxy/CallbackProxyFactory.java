/*
 * Builds a CallbackProxy from the context, looper, settings, callbacks and failure listener handed
 * to the factory method.
 */
package proxy;

import android.content.Context;
import android.os.Looper;

import api.Connection;
import api.ProxyApi;

import common.Settings;

final class CallbackProxyFactory
        extends ProxyApi.BaseProxyFactory {
    /**
     * Each call makes a new proxy, and the factory holds no fields, so calls share no state
     * through it.
     */
    @Override
    public final ProxyApi.Proxy createProxy(
            final Context context,
            final Looper looper,
            final Settings settings,
            final Object component,
            final Connection.Callbacks callbacks,
            final Connection.FailureListener failureListener) {
        // The component argument is not passed on to the proxy.
        return new CallbackProxy(
                context,
                looper,
                settings,
                callbacks,
                failureListener);
    }
}

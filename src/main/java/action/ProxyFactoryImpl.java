/*
 * Builds an ActionProxy from the values handed to the base factory's create hook, and uses the
 * identity object as the proxy's ActionType.
 */
package action;

import android.content.Context;
import android.os.Looper;

import proxy.ActionProxy;

import api.ApiCallback;
import api.ProxySupport;

import ui.ArrayAdapterBase;

final class ProxyFactoryImpl extends ApiCallback.BaseProxyFactory {

    @Override
    public final ApiCallback.ProxyFactory create(final Context context,
                                                 final Looper looper,
                                                 final ArrayAdapterBase adapter,
                                                 final Object identity,
                                                 final ProxySupport.ProxyHost host,
                                                 final ProxySupport.ProxyConfig config) {
        // The identity must be an ActionType or null, because any other object makes this cast
        // throw a ClassCastException.
        final ActionType val = (ActionType) identity;
        // A null identity falls back to ActionType.DEFAULT, so each call returns a new proxy with
        // a concrete type.
        return new ActionProxy(
                context,
                looper,
                true,
                adapter,
                null == val ? ActionType.DEFAULT : val,
                host,
                config);
    }

}

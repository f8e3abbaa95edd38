/*
 * Builds ClientImpl instances as a proxy factory, passing along the connection arguments.
 */
package service;

import android.content.Context;
import android.os.Looper;

import api.Api;
import api.ApiCallback;
import common.ArrayAdapterBase;

final class ClientFactory
extends ApiCallback.BaseProxyFactory {
    ClientFactory() {
    }

    @Override
    public final ApiCallback.Client createClient(Context context, Looper looper, ArrayAdapterBase arrayAdapterBase, Object object, Api.ClientKey clientKey, Api.ClientListener clientListener) {
        // The untyped object argument is dropped; the remaining five reach the constructor
        // unchanged.
        return new ClientImpl(context, looper, arrayAdapterBase, clientKey, clientListener);
    }
}

/*
 * Builds AlternateClientImpl instances as a proxy factory, passing along the connection arguments.
 */
package service;

import android.content.Context;
import android.os.Looper;

import api.Api;
import api.ApiCallback;
import common.ArrayAdapterBase;

final class AlternateClientFactory
extends ApiCallback.BaseProxyFactory {
    AlternateClientFactory() {
    }

    @Override
    public final ApiCallback.Client createClient(Context context, Looper looper, ArrayAdapterBase arrayAdapterBase, Object object, Api.ClientKey clientKey, Api.ClientListener clientListener) {
        // The untyped object argument is dropped; the rest reach the client in order.
        return new AlternateClientImpl(context, looper, arrayAdapterBase, clientKey, clientListener);
    }
}

/*
 * Supplies a proxy factory that builds a new ClientImpl for each call, passing on the context,
 * looper, callbacks, options and listener it receives.
 */
package fitness;

import android.content.Context;
import android.os.Looper;

import api.EventActionViewHolder;
import api.ApiCallback;

import common.ArrayAdapterBase;

final class ClientFactory extends ApiCallback.BaseProxyFactory {
    @Override
    public final ApiCallback.Client createClient(Context context,
                                                 Looper looper,
                                                 ArrayAdapterBase callbacks,
                                                 Object key,
                                                 EventActionViewHolder.ClientOptions options,
                                                 EventActionViewHolder.Listener listener) {
        // The key argument is not forwarded, so ClientImpl is built without it.
        return new ClientImpl(context, looper, callbacks, options, listener);
    }
}

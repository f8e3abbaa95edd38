/*
 * Adapts a ClientWrapper to the UnsupportedApiClient type by forwarding looper lookups, reads and
 * writes to that wrapper. The superclass holds the fixed message used for every other call.
 */
package connectionless;

import android.os.Looper;
import api.ApiCallback;
import api.ClientWrapper;
import api.Result;

/**
 * Client without a connection: reads and writes go to the wrapped client,
 * every other call is rejected by the superclass.
 */
public final class ConnectionlessApiException<O extends ApiCallback.ClientKey> extends UnsupportedApiClient {
    private final ClientWrapper<O> client;

    public ConnectionlessApiException(ClientWrapper<O> client) {
        // The two literals join into one message that is the same for every instance.
        super("Method is not supported by connectionless client" + ". APIs supporting connectionless client must not call this method.");
        this.client = client;
    }

    @Override
    public final Looper getLooper() {
        // Callers get the wrapped client's looper rather than one belonging to this object.
        return client.getLooper();
    }

    @Override
    public final <A extends ApiCallback.ApiClient, R extends Result, T extends com.google.android.gms.common.api.internal.ll1l1l1lll1111111ll11l1l1ll1ll1lllll1ll11llll1ll111l111ll1l1111ll1ll111ll1l1l1l1l11l1lll1lllll11llllll1lllllll1lll1lll11111l1ll1l1111lll11l1l11lllll1l1l1l111l11ll11ll1lll11ll1l1111lllll1lllll1lll1ll11111l111llll1l11l1l11111ll1l1l111ll1l1<R, A>> T read(T call) {
        // Returns whatever performRead gives back, typed as the caller's own T.
        return client.performRead(call);
    }

    @Override
    public final <A extends ApiCallback.ApiClient, T extends com.google.android.gms.common.api.internal.ll1l1l1lll1111111ll11l1l1ll1ll1lllll1ll11llll1ll111l111ll1l1111ll1ll111ll1l1l1l1l11l1lll1lllll11llllll1lllllll1lll1lll11111l1ll1l1111lll11l1l11lllll1l1l1l111l11ll11ll1lll11ll1l1111lllll1lllll1lll1ll11111l111llll1l11l1l11111ll1l1l111ll1l1<? extends Result, A>> T write(T call) {
        // Unlike read, the call's result type is a wildcard here, not bound to a named R.
        return client.performWrite(call);
    }
}

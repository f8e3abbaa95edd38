/*
 * Builds a service client whose account and scopes come from a ClientSettings object. The
 * constructors wrap the connection callbacks and the failure listener in adapters for the base
 * class, and pass the settings' client name upward. They then cache the settings, the account and
 * a checked scope set. The scope set is fixed during construction: expandScopes may narrow it, but
 * any scope outside the requested set aborts construction.
 */
package client;

import android.accounts.Account;
import android.content.Context;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;

import java.util.Iterator;
import java.util.Set;

import api.ApiCallback;
import api.ApiClient;
import common.ServiceAvailability;

public abstract class ScopedClient<T extends IInterface>
        extends ParcelReader<T>
        implements ApiCallback.Client, ClientEventManager.ClientState {
    private final ClientSettings DEFAULT_INDEX;
    private final Account accountName;
    private final Set<Scope> scopes;

    @Override
    public int getMinApkVersion() {
        return super.getMinApkVersion();
    }

    protected ScopedClient(
            Context context,
            Looper looper,
            int gravity,
            ClientSettings clientSettings,
            ApiClient.ConnectionCallbacks connectionCallbacks,
            ApiClient.ConnectionFailedListener connectionFailedListener) {

        this(context, looper, ClientSupervisor.getInstance(context), ServiceAvailability.getInstance(), gravity, clientSettings,
                Preconditions.checkNotNull(connectionCallbacks),
                Preconditions.checkNotNull(connectionFailedListener));
    }

    protected ScopedClient(
            Context context,
            Looper looper,
            ClientSupervisor supervisor,
            ServiceAvailability availability,
            int i,
            ClientSettings clientSettings,
            ApiClient.ConnectionCallbacks connectionCallbacks,
            ApiClient.ConnectionFailedListener connectionFailedListener) {

        super(context, looper, supervisor, availability, i,
                attrsToArray(connectionCallbacks),
                getAttrsOrNull(connectionFailedListener),
                clientSettings.getClientName());
        this.DEFAULT_INDEX = clientSettings;
        this.accountName = clientSettings.getAccount();
        // validateScopes calls the overridable expandScopes here, so an override runs before any
        // field of a subclass has been assigned.
        this.scopes = validateScopes(clientSettings.getScopes());
    }

    private static ParcelReader.BaseConnectionCallbacks attrsToArray(ApiClient.ConnectionCallbacks callbacks) {
        // A null argument gives a null result rather than an adapter that wraps null.
        if (callbacks == null) {
            return null;
        }
        return new ConnectionCallbacksAdapter(callbacks);
    }

    // Only scopes already present in the requested set may be returned by expandScopes.
    private final Set<Scope> validateScopes(Set<Scope> set) {
        Set<Scope> ret = expandScopes(set);
        Iterator iterator = ret.iterator();

        Scope scope;
        // Walks the expanded set and returns it once every element is found in the requested set.
        // With requested {a, b}, an expansion of {a} is returned, but an expansion of {a, c} stops
        // at c and throws.
        do {
            if (!iterator.hasNext()) {
                return ret;
            }

            scope = (Scope) iterator.next();
        } while (set.contains(scope));

        throw new IllegalStateException("Expanding scopes is not permitted, use implied scopes instead");
    }

    private static ParcelReader.BaseConnectionFailedListener getAttrsOrNull(ApiClient.ConnectionFailedListener listener) {
        // Like attrsToArray, a null listener gives null.
        if (listener == null) {
            return null;
        }

        ParcelReader.BaseConnectionFailedListener arr = new ConnectionFailedListenerAdapter(listener);
        return arr;
    }

    @Override
    protected final Set<Scope> getScopes() {
        // This is the set that was checked once at construction and is not recomputed.
        return this.scopes;
    }

    protected Set<Scope> expandScopes(Set<Scope> scopes) {
        // By default the requested set is kept unchanged. An override may return only a subset,
        // because validateScopes rejects any scope not in its input.
        return scopes;
    }

    @Override
    public final Account getAccount() {
        // Read from the settings once in the constructor.
        return this.accountName;
    }
}

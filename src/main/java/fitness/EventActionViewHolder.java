/*
 * Submits a stored DataSet to a remote service. The constructor keeps the data set and passes the
 * result holder to the superclass. execute reaches the service through the client handle and
 * submits a ProxyCallback carrying the data set, a helper bound to this call, and the flag.
 */
package fitness;

import android.os.RemoteException;

import com.google.android.gms.fitness.data.DataSet;

import api.ApiCallback;
import api.ApiClient;
import common.BaseClient;
import request.ProxyCallback;

final class EventActionViewHolder extends ProxyStub {

    private final DataSet dataSet;
    private final boolean requestFlag;

    EventActionViewHolder(
          ArrayAdapterBase client,
          ApiClient resultHolder,
          DataSet dataPoint, boolean testing) {
        super(resultHolder);
        dataSet = dataPoint;
        // The boolean argument is ignored; requests are always built with false.
        requestFlag = false;
    }

    @Override
    protected final void execute(ApiCallback.ClientHandle client) throws RemoteException {
        // The handle must be both a ProxyClient and a ServiceClient, or these casts throw
        // ClassCastException.
        BaseClient baseClient = (ProxyClient) client;
        ProxyHelper helper = new ProxyHelper(this);
        ((ServiceClient) baseClient).getService()
                .submit(new ProxyCallback(dataSet, helper, requestFlag));
    }
}

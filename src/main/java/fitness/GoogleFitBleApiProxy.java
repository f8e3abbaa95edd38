/*
 * Wraps an IBinder as an IBleApi through BaseProxy, tagged with the remote interface descriptor.
 */
package fitness;

import android.os.IBinder;

public final class GoogleFitBleApiProxy extends BaseProxy implements IBleApi {
    /**
     * Package-private, so only code in the fitness package can create this proxy.
     */
    GoogleFitBleApiProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.fitness.internal.IGoogleFitBleApi");
    }
}

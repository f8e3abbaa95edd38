/*
 * Wraps a binder as the sessions service and gives the shared proxy base the remote sessions
 * interface descriptor.
 */
package fitness;

import android.os.IBinder;

public final class SessionsApiProxy extends BinderProxyBase implements FitSessionsService {
    
    SessionsApiProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.fitness.internal.IGoogleFitSessionsApi");
    }
}

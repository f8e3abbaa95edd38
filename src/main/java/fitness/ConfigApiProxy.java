/*
 * Wraps a binder as the config service and gives the shared proxy base the remote config interface
 * descriptor.
 */
package fitness;

import android.os.IBinder;

public final class ConfigApiProxy extends BinderProxyBase implements FitConfigService {
    
    ConfigApiProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.fitness.internal.IGoogleFitConfigApi");
    }
}

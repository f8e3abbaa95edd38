/*
 * Wraps a raw IBinder as a SensorsService by passing it, with an interface descriptor string, to
 * BinderProxy.
 */
package fitness;

import android.os.IBinder;

public final class SensorsApiProxy
        extends BinderProxy
        implements SensorsService {

    SensorsApiProxy(IBinder binder) {
        super(binder, "com.google.android.gms.fitness.internal.IGoogleFitSensorsApi");
    }
}

/*
 * Binder interface, through IInterface, that hands one Play services Status back to its caller.
 */
package eventaction;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface EventActionCallback
        extends IInterface {
    void onResult(Status status);
}

/*
 * Declares a binder interface that adds no methods to IInterface.
 */
package fitness;

import android.os.IInterface;

public interface StatusCallback extends IInterface {
}

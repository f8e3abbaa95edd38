/*
 * Interface extending IInterface that adds no methods of its own.
 */
package fitness;

import android.os.IInterface;

public interface IGoogleFitBleApi extends IInterface {
}

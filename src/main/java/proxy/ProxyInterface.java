/*
 * Declares a type extending IInterface that adds no methods of its own.
 */
package proxy;

import android.os.IInterface;

public interface ProxyInterface extends IInterface {
}

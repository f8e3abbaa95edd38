/*
 * Declares a binder interface with one no-argument cancel operation.
 */
package cancel;

import android.os.IInterface;

public interface ICancelCallback extends IInterface {
  void cancel();
}

/*
 * Marks binder interfaces for result listeners; adds nothing beyond IInterface.
 */
package service;

import android.os.IInterface;

public interface ResultListener
extends IInterface {
}

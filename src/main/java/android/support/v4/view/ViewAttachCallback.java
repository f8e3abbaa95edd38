/*
 * Declares a single callback that takes a View and returns nothing.
 */
package android.support.v4.view;

import android.view.View;

public interface ViewAttachCallback {

	void onViewAttached(View v);
}

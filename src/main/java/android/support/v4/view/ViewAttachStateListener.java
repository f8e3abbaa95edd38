/*
 * Gives empty attach and detach callbacks, so subclasses may override either one alone.
 */
package android.support.v4.view;

import android.view.View;

public class ViewAttachStateListener implements ViewAttachStateCallback {

	@Override
	public void onViewDetached(View view) {
	}

	@Override
	public void onViewAttached(View view) {
	}
}

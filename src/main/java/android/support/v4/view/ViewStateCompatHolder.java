/*
 * A final class carrying no state, only an empty public constructor.
 */
package android.support.v4.view;

public final class ViewStateCompatHolder {

	public ViewStateCompatHolder() {		
	}
}

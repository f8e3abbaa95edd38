/*
 * A final class whose sole member is a public no-argument constructor.
 */
package android.support.v4.view;

public final class ViewStateHolder {

	public ViewStateHolder() {		
	}
}

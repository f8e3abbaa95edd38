/*
 * A final class with no state, holding only a public no-argument constructor.
 */
package android.support.v4.view;

public final class NestedScrollingHolder {

	public NestedScrollingHolder() {		
	}
}

/*
 * A final class with an empty public constructor and nothing else.
 */
package android.support.v4.view;

public final class ScrollStateHolder {

	public ScrollStateHolder() {		
	}
}

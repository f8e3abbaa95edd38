/*
 * A final class with no fields or methods beyond an empty public constructor.
 */
package android.support.v4.view;

public final class ScrollRangeHolder {

	public ScrollRangeHolder() {		
	}
}

/*
 * Adds a call for starting nested scrolling along the given axes to the target contract.
 */
package android.support.v4.view;

public interface NestedScrollingAcceptor extends NestedScrollingTarget {

	void startNestedScroll(int scrollAxes);
}

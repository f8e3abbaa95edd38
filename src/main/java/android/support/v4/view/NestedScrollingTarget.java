/*
 * Declares two calls: one reports whether nested scrolling is enabled, one stops it.
 */
package android.support.v4.view;

public interface NestedScrollingTarget {

	boolean isNestedScrollingEnabled();
	
	void stopNestedScroll();
	
}

/*
 * Holds no state; the final class declares only an empty public constructor.
 */
package android.support.v4.view;

public final class ScrollRequestHolder {

	public ScrollRequestHolder() {		
	}
}

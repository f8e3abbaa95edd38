/*
 * A stateless final class whose only member is an empty public constructor.
 */
package android.support.v4.view;

public final class ScrollAxisHolder {

	public ScrollAxisHolder() {		
	}
}

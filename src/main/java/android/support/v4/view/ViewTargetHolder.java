/*
 * A stateless final class; its only member is an empty public constructor.
 */
package android.support.v4.view;

public final class ViewTargetHolder {

	public ViewTargetHolder() {		
	}
}

/*
 * A stateless final class offering only a public no-argument constructor.
 */
package android.support.v4.view;

public final class TouchStateHolder {

	public TouchStateHolder() {		
	}
}

/*
 * Checks a MotionEvent's source flags, returning true only when every bit of the given mask is
 * set.
 */
package android.support.v4.view;

import android.view.MotionEvent;

public final class MotionEventSourceHelper {

	public MotionEventSourceHelper() {
	}
	
    public static boolean hasSource(MotionEvent event, int source) {
        return (event.getSource() & source) == source;
    }	
}

/*
 * Passes an epicenter callback straight to a platform Transition, which then asks it for the
 * transition's epicenter.
 */
package android.support.v4.app;

import android.transition.Transition;
import android.transition.Transition.EpicenterCallback;

public final class TransitionCompat {
    public static void setEpicenterCallback(Transition transition, EpicenterCallback epicenterCallback) {
        transition.setEpicenterCallback(epicenterCallback);
    }
}

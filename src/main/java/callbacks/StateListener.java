/*
 * Receives Android lifecycle events, the previous state with an animation flag, and a Bundle.
 */
package callbacks;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;

public interface StateListener {

    void onEvent(Lifecycle.Event event);

    void onStateChanged(int oldState, boolean animating);

    void onRestoreState(Bundle bundle);
}

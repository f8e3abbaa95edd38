package callbacks;

import android.os.Bundle;

public interface StateListener {

    void onEvent(Events.Event event);

    /**
     * Gets only the old state value, plus whether the change animates.
     */
    void onStateChanged(int oldState, boolean animating);

    void onRestoreState(Bundle bundle);
}

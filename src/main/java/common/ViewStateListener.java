package common;

import android.os.Parcelable;
import android.view.View;

/**
 * Single-method interface, so callers may implement it with a lambda.
 */
public interface ViewStateListener {

    /**
     * Called when view's state change
     *
     * @param view          view
     * @param viewStateData data related to state of view
     */
    void onViewStateChanged(View view, Parcelable viewStateData);

}

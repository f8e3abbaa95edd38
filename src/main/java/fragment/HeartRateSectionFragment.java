/*
 * Hosts the heart-rate navigation tab, which is made of a dashboard, a heart-rate view and a
 * settings page. It registers with a shared result dispatcher when attached and forwards activity
 * results to it.
 */
package fragment;

import android.content.Context;
import android.content.Intent;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.navigation.NavigationTabFragment;

import dashboard.HeartRateDashboardFragment;
import fragments.HeartRateSettings;
import helpers.ResultDispatcher;

public class HeartRateSectionFragment extends NavigationTabFragment {
	public HeartRateSectionFragment() {
		super(new HeartRateDashboardFragment(), new HeartRateFragment(), new HeartRateSettings());
        // Lets this fragment add items to the activity's options menu.
        setHasOptionsMenu(true);
	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ResultDispatcher.attach(this);
    }

	@Override
	public void onStart() {
		super.onStart();

		// No class in the program tells what a screen-shown event does, so this call stays out:
		// ScreenEvents.onScreenShown(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Resetting the title on every resume restores it after another tab has changed it.
		setTitle(getActivity(), R.string.navigation_heart_rate);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request and result codes go to the dispatcher; the returned Intent is dropped.
        ResultDispatcher.onActivityResult(requestCode, resultCode);
    }
}

package profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import broadcast.ProfileMonitor;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.navigation.NavigationSpinner;
import cz.fendezo.mibandtools.navigation.NavigationTabFragment;
import cz.fendezo.mibandtools.widget.ProfileWidget;

import helper.ProfileNotifier;
import helper.ReceiverRegistry;
import status.StatusChecker;
import util.ProfileFormatter;
import util.ProfileManager;

/**
 * Tab fragment for the button profiles; refreshes its title when the profiles change.
 */
public class ProfileTabFragment extends NavigationTabFragment implements NavigationSpinner.TitleProvider {

    private BroadcastReceiver REQUEST_CODE = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Notifies with the profile name before refreshTitle runs, in that order, on every
            // profile-change broadcast.
            ProfileNotifier.notifyChanged(getProfileName());
            refreshTitle();
        }
    };

    public ProfileTabFragment() {
        super(new EventActionFragment2(), new ProfileAdapter());
        // enable options menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onAdapterSet(android.support.v7.widget.l1l111ll1l11111lllll1l11l1l1lll11l1ll1111l11l1lll11l1l1lllll1111ll11llll1l11l1l111llll111l111111ll1ll11111l1l1l1111lll view) {
        ProfileWidget.attach(this, view, 1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Listens only for the "buttonProfilesChanged" action; the receiver is removed again in
        // onPause.
        ProfileMonitor.getInstance(getActivity())
                .registerReceiver(REQUEST_CODE, new IntentFilter("buttonProfilesChanged"));
        ReceiverRegistry.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first display.
        StatusChecker.check(getActivity());
    }

    @Override
    public String getTitle() {
        // Reads the current profile from ProfileManager on each call, so every refreshTitle shows
        // the latest name in the profile_subtitle format.
        return ProfileFormatter.format(R.string.profile_subtitle, ProfileManager.getProfile()
                .getName()
                .getValue());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the request and result codes are forwarded; the result Intent is not passed on.
        ReceiverRegistry.onResult(requestCode, resultCode);
    }

    @Override
    public void onPause() {
        super.onPause();
        ProfileMonitor.getInstance(getActivity())
                .unregisterReceiver(REQUEST_CODE);
    }
}

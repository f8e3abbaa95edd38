package profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.navigation.NavigationSpinner;
import cz.fendezo.mibandtools.navigation.NavigationTabFragment;
import cz.fendezo.mibandtools.service.MiBandManagerService;
import cz.fendezo.mibandtools.widget.ProfileNameMenu;

import fragment.ButtonSettingsFragment;
import settings.AppSettings;
import util.Notifier;

/**
 * Tab fragment for the button profiles: the active profile's actions and its button settings.
 * Its title shows the active profile, whose menu switches, makes, renames and deletes profiles;
 * it refreshes its title when the profiles change.
 */
public class ProfileTabFragment extends NavigationTabFragment implements NavigationSpinner.ActionType {

    private BroadcastReceiver REQUEST_CODE = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Notifies with the profile name before refreshTitle runs, in that order, on every
            // profile-change broadcast.
            Notifier.speakIf(getProfile().isButtonActionFeedback(), getProfileName());
            refreshTitle();
        }
    };

    public ProfileTabFragment() {
        super(new EventActionFragment2(), new ButtonSettingsFragment());
        // enable options menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(getProfileName()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /** The active profile's name opens the profiles' popup. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        PopupMenu popup = new PopupMenu(getActivity(), getActivity().findViewById(R.id.toolbar));
        ProfileNameMenu.setupMenu(this, popup, 1);
        popup.show();
        return true;
    }

    private static Profile getProfile() {
        return AppSettings.getInstance().getButtonProfileManager().getActiveButtonProfile();
    }

    public String getProfileName() {
        return getProfile().getName();
    }

    /** Shows the profile (its actions and settings) that is active now. */
    public void refreshProfile() {
        refreshTitle();
        for (ui.TabPage page : adapter2)
            if (((android.support.v4.app.Fragment) page).isResumed())
                ((android.support.v4.app.Fragment) page).onResume();
    }

    private void refreshTitle() {
        if (getSpinnerHolder() != null)
            getSpinnerHolder().setSubtitle(getSpinnerTitle());
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Listens only for the "buttonProfilesChanged" action; the receiver is removed again in
        // onDetach.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(REQUEST_CODE, new IntentFilter("buttonProfilesChanged"));
        Notifier.checkTtsData(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first display.
        MiBandManagerService.sendCommand("miband_status_request");
    }

    @Override
    public String getSpinnerTitle() {
        // Reads the current profile from ProfileManager on each call, so every refreshTitle shows
        // the latest name in the profile_subtitle format.
        return getString(R.string.profile_subtitle, getProfileName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the request and result codes are forwarded; the result Intent is not passed on.
        Notifier.setAvailability(requestCode, resultCode);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(REQUEST_CODE);
    }
}

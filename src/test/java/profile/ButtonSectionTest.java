/*
 * Drives the band button section of MiBandToolsActivity under Robolectric. Each test opens the
 * section from the drawer, edits actions through the round button's picker and the action editor,
 * then checks what a connected band's presses do to the phone's volume and torch. The profile
 * tests work through the profiles' popup menu and its name dialogs, and read the section fragment
 * again after each step because the container's fragment can be replaced. Every change of
 * fragments or dialogs is followed by idling the main looper, since the tests read the results
 * right away.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.Preference;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import action.ActionType;
import action.ActionTypeTest;
import action.ButtonActionTest;
import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.band.BandStandIn;
import dialog.DialogAction;
import dialog.DialogBuilder;
import fragment.ButtonSettingsFragment;
import fragment.EventActionFragment;
import model.EventAction;
import navigation.NavigationDrawerItem;
import settings.AppSettings;

/** The band button section from the drawer: the action editor, the button settings and the profiles. */
@RunWith(RobolectricTestRunner.class)
public class ButtonSectionTest {

    /**
     * Kept so a test can pause and resume this same activity.
     */
    private org.robolectric.android.controller.ActivityController<MiBandToolsActivity> controller;
    private MiBandToolsActivity activity;
    /**
     * Refreshed by popup and by the tests wherever an action may have replaced the container's
     * fragment.
     */
    private ProfileTabFragment section;

    @Before
    public void open() throws Exception {
        // Called before the activity is built so phone state left by an earlier test does not
        // carry into this one.
        ActionTypeTest.forgetPhoneState();
        controller = Robolectric.buildActivity(MiBandToolsActivity.class).setup();
        activity = controller.get();
        // The flash feature and camera "0" are registered so the torch action has a camera to
        // switch; the torch checks read camera "0".
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        List<NavigationDrawerItem> items = ((cz.fendezo.mibandtools.navigation.NavigationDrawer) activity.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer)).getItems();
        // Scans every drawer item without stopping, so if several titles matched the button
        // section's string, the last one would be the section left open.
        for (int i = 0; i < items.size(); i++)
            if (activity.getString(R.string.navigation_button).equals(items.get(i).getTitle()))
                activity.openSection(i);
        // Lets the fragment transaction started by openSection run before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        section = (ProfileTabFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The round button adds an action for the next press count; the picker that opens picks it. */
    private void addAction(String name) {
        // A null view is passed, so the section's click handler must not need the clicked view.
        section.onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.widget_custom_recycler_view_filter)).setText(name);
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.widget_custom_recycler_view);
        // A RecyclerView makes no child views until it is measured and laid out, so without this
        // pass getChildCount would be 0 even when the filter matches.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The filter must leave exactly one entry, so the name passed has to match one action
        // alone.
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EventActionFragment editor = (EventActionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The editor shows the picked action as the summary of its "action" preference.
        assertEquals(name, editor.findPreferenceByKey(Preference.class, "action").getSummary().toString());
        // Pops the editor so the section is back in the container for the next call.
        activity.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The presses in one call come right after each other. The looper is then advanced 1600 ms so
     * the group is counted and its action run before the next call. Two presses in one call thus
     * run the action stored for two presses.
     */
    private static void pressTimes(BandStandIn band, int times) {
        for (int i = 0; i < times; i++)
            band.pressButton();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    @Test
    public void actionsSetInTheEditorRunOnPresses() throws Exception {
        // The first added action goes to one press, the second to two presses.
        addAction("Volume up");
        addAction("Toggle torch");
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        BandStandIn band = ButtonActionTest.connect(activity);
        // Two separate single presses follow; the assertion below expects the volume just one step
        // up, from 3 to 4.
        pressTimes(band, 1);
        pressTimes(band, 1);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Two presses at once run the second action, the torch, and leave the volume at 4.
        pressTimes(band, 2);
        assertTrue(shadowOf((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0"));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void countingIntervalChangeRegistersAndOutOfRangeIsRefused() {
        // A one-element array so the anonymous receiver can change the count.
        int[] registers = {0};
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only "register" broadcasts with both extras set count as a registration.
                if (intent.getBooleanExtra("event", false) && intent.getBooleanExtra("consumer", false))
                    registers[0]++;
            }
        }, new IntentFilter("register"));
        ButtonSettingsFragment settings = null;
        // The button settings are a child fragment of the section; the last ButtonSettingsFragment
        // found is used.
        for (android.support.v4.app.Fragment f : section.getChildFragmentManager().getFragments())
            if (f instanceof ButtonSettingsFragment)
                settings = (ButtonSettingsFragment) f;
        Preference interval = settings.findPreferenceByKey(Preference.class, "counting_interval");
        // 400 is below the accepted range of 500 to 5000, so the listener returns false and a
        // toast names the range.
        assertFalse(interval.getOnPreferenceChangeListener().onPreferenceChange(interval, "400"));
        assertEquals(activity.getString(R.string.enter_number_between, 500, 5000), ShadowToast.getTextOfLatestToast());
        // An accepted value sends one registration and becomes the active profile's debounce.
        assertTrue(interval.getOnPreferenceChangeListener().onPreferenceChange(interval, "2500"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, registers[0]);
        assertEquals(2500, AppSettings.getInstance().getButtonProfileManager().getActiveButtonProfile().getButtonDebounce());
        // The same value again is still accepted but sends no second registration, so the count
        // stays at 1.
        assertTrue(interval.getOnPreferenceChangeListener().onPreferenceChange(interval, "2500"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, registers[0]);
    }

    @Test
    public void theEditorKeepsTheAppOfAnOpenApplicationAction() {
        EventAction event = new EventAction();
        event.setAction(ActionType.APPLICATION);
        event.setApplicationPackage("com.example.notes");
        // commitNow runs the transaction at once; the editor is expected to leave the event's
        // application package as it was set.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new EventActionFragment(event)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.notes", event.getApplicationPackage());
    }

    /** Opens the profiles' popup and clicks the item with this text (in the active profile's submenu, too). */
    private void popup(String text) {
        // The popup is anchored to the toolbar and filled by ProfileNameMenu.setupMenu, so it
        // holds the same items as the section's profile menu.
        android.support.v7.widget.PopupMenu popup = new android.support.v7.widget.PopupMenu(activity, activity.findViewById(R.id.toolbar));
        cz.fendezo.mibandtools.widget.ProfileNameMenu.setupMenu(section, popup, 1);
        MenuItem found = null;
        // Searches both top-level items and the items of any submenu by title; the last match
        // wins.
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (text.equals(item.getTitle().toString()))
                found = item;
            for (int j = 0; item.hasSubMenu() && j < item.getSubMenu().size(); j++)
                if (text.equals(item.getSubMenu().getItem(j).getTitle().toString()))
                    found = item.getSubMenu().getItem(j);
        }
        ((android.support.v7.view.menu.MenuBuilder) popup.getMenu()).performItemAction(found, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The menu action can replace the section's fragment, so it is read again.
        section = (ProfileTabFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void enterName(String name) {
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();
        // Types the name into the latest dialog's input and confirms it with the positive button.
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** After the screen was left and shown again, a change of profile still shows in its title. */
    @Test
    public void aProfileChangeAfterAPauseStillShowsInTheTitle() {
        // Pausing and resuming first checks that the title still follows profile changes after the
        // screen comes back.
        controller.pause().resume();
        ButtonProfileManager profiles = AppSettings.getInstance().getButtonProfileManager();
        // Once the change is notified, the new profile is expected to be the one named in the
        // subtitle.
        profiles.createButtonProfile("Evening");
        profiles.notifyChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.profile_subtitle, "Evening"), activity.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void secondProfileIsMadeAndSwitchedTo() throws Exception {
        addAction("Volume up");
        popup(activity.getString(R.string.popup_new));
        // An empty name is refused with a toast, and so is the default profile's name, as not
        // unique; only then is "Work" made and shown.
        enterName("");
        assertEquals(activity.getString(R.string.profile_name_empty_toast), ShadowToast.getTextOfLatestToast());
        enterName(activity.getString(R.string.profile_default_profile));
        assertEquals(activity.getString(R.string.profile_name_unique_toast), ShadowToast.getTextOfLatestToast());
        enterName("Work");
        shadowOf(Looper.getMainLooper()).idle();
        section = (ProfileTabFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(activity.getString(R.string.profile_subtitle, "Work"), section.getSpinnerTitle());
        // This is the first action in "Work", so it runs there on one press.
        addAction("Toggle torch");
        popup(activity.getString(R.string.popup_new));
        // "Spare" is made so that it can be deleted as the active profile.
        enterName("Spare");
        // Deleting the active profile asks first; its Yes works once the countdown has run.
        popup(activity.getString(R.string.popup_delete));
        DialogBuilder delete = (DialogBuilder) ShadowDialog.getLatestDialog();
        // The Yes button starts disabled; four seconds of looper time let the countdown finish.
        assertFalse(delete.getActionButton(DialogAction.POSITIVE).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        delete.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After "Spare" is deleted, the default profile and "Work" remain.
        assertEquals(2, AppSettings.getInstance().getButtonProfileManager().getButtonProfiles().size());
        popup(activity.getString(R.string.profile_default_profile));
        assertEquals(activity.getString(R.string.profile_default_profile), section.getProfileName());
        // Back on "Work", whose only action is the torch, so the default profile's volume action
        // must not run.
        popup("Work");
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        BandStandIn band = ButtonActionTest.connect(activity);
        pressTimes(band, 1);
        pressTimes(band, 1);
        // The torch is on and the volume is still 3, so the presses ran only the active profile's
        // actions.
        assertTrue(shadowOf((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0"));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}

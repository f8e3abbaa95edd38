/*
 * Drives the notification settings screens under Robolectric and checks their effect on the band
 * service's ongoing notification, which is read back from the shadow NotificationManager. The
 * first test builds the activity and the service, changes the status bar preferences, and leaves
 * the screen with back before it reads the notification. The second test saves a band's MAC before
 * the app starts and waits for the service to post its notification. The third test hosts the
 * plug-in notification editor in a plain AppCompatActivity, outside the plug-in activity. Helpers
 * come from other test classes: ThemeTest.openSettings, AppNotificationsTest.change, BandStandIn
 * and BandConnectionTest.await.
 */
package notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import android.support.v7.app.AppCompatActivity;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.band.BandConnectionTest;
import cz.fendezo.mibandtools.band.BandStandIn;
import filter.NotificationFilter;
import fragment.NotificationVibrationFragment;
import fragment.PluginNotificationFragment;
import org.robolectric.android.controller.ActivityController;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.service.MiBandManagerService;
import dialog.DialogBuilder;
import settings.AppSettings;
import settings.StatusBarNotificationSettings;
import theme.ThemeTest;

/** The notification screens under Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Set only by the test that builds the service, so stopService() can destroy it; it stays null
     * in the other tests.
     */
    private ServiceController<MiBandManagerService> service;

    /** The band service is a static instance: end it, so later tests start their own. */
    @After
    public void stopService() {
        // The null check covers tests that never build the service.
        if (service != null)
            service.destroy();
    }

    @Test
    public void statusBarSettingsChangeTheServicesNotification() {
        MiBandToolsActivity activity = Robolectric.setupActivity(MiBandToolsActivity.class);
        // The service is created after the activity, so the settings screen has a running instance
        // whose notification it can update.
        service = Robolectric.buildService(MiBandManagerService.class).create();
        StatusBarNotificationSettings screen = (StatusBarNotificationSettings) ThemeTest.openSettings(activity, "status_bar_notification");
        assertEquals("Status bar notification", activity.getSupportActionBar().getSubtitle().toString());

        // Turning it off warns; Cancel turns it on again.
        SwitchPreference enabled = screen.findPreferenceByKey(SwitchPreference.class, "enabled");
        // Switching off does not take effect at once: it opens a warning dialog that has to be
        // answered.
        AppNotificationsTest.change(enabled, false);
        DialogBuilder warning = (DialogBuilder) ShadowDialog.getLatestDialog();
        // Pressing the negative button keeps the switch on, which the next assertion checks.
        warning.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(enabled.isChecked());

        AppNotificationsTest.change(screen.findPreferenceByKey(CheckBoxPreference.class, "invert_colors"), true);
        AppNotificationsTest.change(screen.findPreferenceByKey(CheckBoxPreference.class, "top_priority"), true);
        // Top priority shows its tip once.
        assertTrue(ShadowDialog.getLatestDialog() != warning && ShadowDialog.getLatestDialog().isShowing());
        // Back leaves the screen; idling the main looper runs the posted work, so the notification
        // reflects both checkboxes before it is read.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification ongoing = shadowOf(manager).getNotification(MiBandManagerService.NOTIFICATION_ID);
        // With top priority on, the notification moves to the high priority channel; it stays
        // ongoing and colorized with inverted colors on.
        assertEquals("status_bar_high_priority", ongoing.getChannelId());
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(ongoing.extras.getBoolean(Notification.EXTRA_COLORIZED));

        // Off (confirmed): the ongoing notification goes.
        screen = (StatusBarNotificationSettings) ThemeTest.openSettings(activity, "status_bar_notification");
        AppNotificationsTest.change(screen.findPreferenceByKey(SwitchPreference.class, "enabled"), false);
        ((DialogBuilder) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After the confirmed switch-off and back, the service's notification id has no
        // notification left.
        assertNull(shadowOf(manager).getNotification(MiBandManagerService.NOTIFICATION_ID));
    }

    @Test
    public void startingTheAppWithASavedBandPostsTheServicesNotification() throws InterruptedException {
        BandStandIn band = BandStandIn.install(BandStandIn.MAC, "Mi Band");
        AppSettings.getInstance().setMacAddress(BandStandIn.MAC);
        MiBandToolsActivity activity = Robolectric.setupActivity(MiBandToolsActivity.class);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so the test polls until it exists before
        // checking its title.
        BandConnectionTest.await(band, () -> shadowOf(manager).getNotification(MiBandManagerService.NOTIFICATION_ID) != null);
        assertEquals("Connected to the band", shadowOf(shadowOf(manager).getNotification(MiBandManagerService.NOTIFICATION_ID)).getContentTitle().toString());
    }

    @Test
    public void pluginEditorOpensTheRulesScreensOverItsActivityAndCancelClosesIt() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() creates the views, because AppCompat widgets need an
        // AppCompat theme.
        host.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = host.setup().get();
        NotificationFilter rule = new NotificationFilter("com.example.chat", "Chat");
        // The editor works on the rule instance passed here, so changes in its screens can be read
        // from rule directly.
        PluginNotificationFragment editor = new PluginNotificationFragment(rule);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor).commitNow();
        // Outside the plug-in activity, the editor's title is the app name.
        assertEquals(activity.getString(R.string.app_name), editor.getTitle());

        android.preference.Preference vibration = editor.findPreferenceByKey(android.preference.Preference.class, "vibration");
        // The click listener is called directly; idling then lets the fragment transaction that
        // opens the vibration screen finish.
        vibration.getOnPreferenceClickListener().onPreferenceClick(vibration);
        shadowOf(Looper.getMainLooper()).idle();
        // The vibration screen replaces the editor in the content container.
        NotificationVibrationFragment screen = (NotificationVibrationFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        AppNotificationsTest.change(screen.findPreferenceByKey(cz.fendezo.mibandtools.preference.EditTextPreference.class, "vibration_delay"), "300");
        // The text "300" entered in the preference ends up as the integer 300 on the rule.
        assertEquals(300, rule.getVibrationDelay());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // The cancel entry lives in a child fragment in the editor's bottom container, not in the
        // editor itself.
        android.preference.Preference cancel = ((ui.NotificationPreferenceFragment) editor.getChildFragmentManager()
                .findFragmentById(R.id.fragment_bottom_container)).findPreference("cancel");
        cancel.getOnPreferenceClickListener().onPreferenceClick(cancel);
        // Cancel finishes the host activity itself, not just the editor fragment.
        assertTrue(activity.isFinishing());
    }
}

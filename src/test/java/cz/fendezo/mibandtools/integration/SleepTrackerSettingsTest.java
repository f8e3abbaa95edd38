/*
 * Checks the sleep tracker settings screen opened from Settings. The first test switches on the
 * feature flags for button events, opens the screen, checks the defaults, changes both settings
 * through the preferences, and checks AppSettings only after leaving the screen. The second test
 * opens the same screen without those flags and expects the button action preference to be absent.
 */
package cz.fendezo.mibandtools.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.preference.ListPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import settings.AppSettings;
import settings.SleepAsAndroidSettingsFragment;
import theme.ThemeTest;

/** The sleep tracker's settings, opened from Settings. */
@RunWith(RobolectricTestRunner.class)
public class SleepTrackerSettingsTest {

    @Test
    public void settingsKeepDoNotDisturbAndTheButtonsSnooze() {
        MiBandToolsActivity activity = Robolectric.setupActivity(MiBandToolsActivity.class);
        // A band with button events.
        AppSettings.getInstance().setFeatures(false, false, false, false, false, false, false, true);
        // ThemeTest.openSettings opens the screen under its key and returns it; the cast holds
        // only for that key.
        SleepAsAndroidSettingsFragment screen = (SleepAsAndroidSettingsFragment) ThemeTest.openSettings(activity, "sleep_as_android");
        SwitchPreference doNotDisturb = screen.findPreference(SwitchPreference.class, "do_not_disturb");
        ListPreference button = screen.findPreference(ListPreference.class, "button_action");
        // Defaults: do-not-disturb is on and the button action is "Dismiss".
        assertTrue(doNotDisturb.isChecked());
        assertEquals("Dismiss", button.getValue());
        doNotDisturb.setChecked(false);
        // Calling the change listener directly with "Nothing" checks that the value is accepted,
        // and the next assert shows it turns the tracker button off in AppSettings at once.
        assertTrue(button.getOnPreferenceChangeListener().onPreferenceChange(button, "Nothing"));
        assertFalse(AppSettings.getInstance().isSleepAsAndroidButtonEnabled());
        // "Snooze" is accepted too and is the value that stays, since it is the last one given.
        assertTrue(button.getOnPreferenceChangeListener().onPreferenceChange(button, "Snooze"));
        // The stored values are checked only after the back press and an idle, so the screen has
        // closed when they are read.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The unchecked switch ends up as do-not-disturb off, and the last button value, "Snooze",
        // as snooze on.
        assertFalse(AppSettings.getInstance().getSleepAsAndroid().isDoNotDisturb());
        assertTrue(AppSettings.getInstance().getSleepAsAndroid().isSnoozeEnabled());
    }

    @Test
    public void buttonActionIsHiddenWithoutButtonEvents() {
        MiBandToolsActivity activity = Robolectric.setupActivity(MiBandToolsActivity.class);
        SleepAsAndroidSettingsFragment screen = (SleepAsAndroidSettingsFragment) ThemeTest.openSettings(activity, "sleep_as_android");
        // Without the button-event flag set as in the first test, findPreference returns null for
        // "button_action".
        assertNull(screen.findPreference(ListPreference.class, "button_action"));
    }
}

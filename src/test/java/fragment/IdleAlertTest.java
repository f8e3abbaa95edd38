/*
 * Robolectric tests of the idle-alert settings screen. Each test builds the main activity, opens
 * the screen through ThemeTest.openSettings, drives its preferences by calling their change
 * listeners and setters directly, then presses Back so the screen saves. Saved values are read
 * back from IdleAlertSettings or from the settings SharedPreferences. Where a band is connected
 * through ButtonActionTest, its last control-characteristic write or its first
 * write-characteristic write is compared byte by byte. The cases are the minimum minutes, an
 * emptied steps field, the hours picker, and vibration, colour, pattern and the test notification.
 */
package fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;

import java.util.List;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import action.ButtonActionTest;
import connection.BandUuids;
import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.band.BandConnectionTest;
import cz.fendezo.mibandtools.band.BandStandIn;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.ListPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.preference.TimePreferenceFromTo;
import cz.fendezo.mibandtools.widget.CustomPatternPreference;
import notification.AppNotificationsTest;
import settings.IdleAlertSettings;
import theme.ThemeTest;

/** The idle alert's screen, opened from Settings: what it saves goes to the band. */
@RunWith(RobolectricTestRunner.class)
public class IdleAlertTest {

    @Test
    public void minutesBelow15AreRefusedAndSavedSettingsReachTheBand() throws Exception {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = ButtonActionTest.connect(activity);
        IdleAlertFragment screen = (IdleAlertFragment) ThemeTest.openSettings(activity, "idle_alert");
        SwitchPreference enabled = screen.findPreference(SwitchPreference.class, "enabled");
        EditTextPreference minutes = screen.findPreference(EditTextPreference.class, "minutes");
        EditTextPreference steps = screen.findPreference(EditTextPreference.class, "steps");
        Preference test = screen.findPreference(Preference.class, "test_notification");
        assertFalse(test.isEnabled());

        // The listener refuses 10 by returning false and shows a toast. Because refusal skips
        // setValue, the stored value stays at its 60.
        assertFalse(minutes.getOnPreferenceChangeListener().onPreferenceChange(minutes, "10"));
        assertEquals("Enter at least 15 minutes.", ShadowToast.getTextOfLatestToast());
        assertEquals("60", minutes.getValue());
        // Mirrors the framework: the value is set only when the listener accepts the change.
        if (minutes.getOnPreferenceChangeListener().onPreferenceChange(minutes, "30"))
            minutes.setValue("30");
        steps.setValue("250");
        if (enabled.getOnPreferenceChangeListener().onPreferenceChange(enabled, true))
            enabled.setChecked(true);

        // Back closes the screen, which saves and sends the settings; the idle lets that posted
        // work run before the reads.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(30, IdleAlertSettings.getInstance().getMinutes());
        BandConnectionTest.await(band, () -> !band.getWrites(BandUuids.controlCharacteristicUuid).isEmpty());
        List<byte[]> writes = band.getWrites(BandUuids.controlCharacteristicUuid);
        // The last control write is taken as the alert command.
        byte[] alert = writes.get(writes.size() - 1);
        // On, 30 minutes, 250 steps, 08:00 to 22:00 (the global window), every day.
        assertArrayEquals(new byte[]{0x0b, 1, 30, (byte) 250, 0, 8, 0, 22, 0, 0x7f}, alert);
    }

    @Test
    public void anEmptiedStepsFieldKeepsItsCountAndTheRestIsSaved() throws Exception {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        IdleAlertFragment screen = (IdleAlertFragment) ThemeTest.openSettings(activity, "idle_alert");
        EditTextPreference minutes = screen.findPreference(EditTextPreference.class, "minutes");
        // The count is captured first, so the test can show that an empty field leaves it
        // unchanged while minutes is still saved as 30.
        int steps = IdleAlertSettings.getInstance().getSteps();
        if (minutes.getOnPreferenceChangeListener().onPreferenceChange(minutes, "30"))
            minutes.setValue("30");
        screen.findPreference(EditTextPreference.class, "steps").setValue("");

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(30, IdleAlertSettings.getInstance().getMinutes());
        assertEquals(steps, IdleAlertSettings.getInstance().getSteps());
    }

    @Test
    public void hoursChangedAloneAreSavedAndSentToTheBand() throws Exception {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = ButtonActionTest.connect(activity);
        IdleAlertFragment screen = (IdleAlertFragment) ThemeTest.openSettings(activity, "idle_alert");
        // The picker opens as a framework fragment tagged TimePreference in the activity's
        // non-support fragment manager.
        screen.clickPreference(screen.findPreference(TimePreferenceFromTo.class, "between"));
        // The picker asks for the start, then for the end.
        for (Timepoint time : new Timepoint[]{new Timepoint(10, 0), new Timepoint(18, 30)}) {
            // Each round idles first so that step's picker is showing, then sets the time on its
            // radial layout and presses its OK button.
            ShadowLooper.idleMainLooper();
            TimePickerDialog picker = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("TimePreference");
            ((RadialPickerLayout) picker.getView().findViewById(R.id.mdtp_time_picker)).setTime(time);
            picker.getView().findViewById(R.id.mdtp_ok).performClick();
        }
        ShadowLooper.idleMainLooper();

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        BandConnectionTest.await(band, () -> !band.getWrites(BandUuids.controlCharacteristicUuid).isEmpty());
        List<byte[]> writes = band.getWrites(BandUuids.controlCharacteristicUuid);
        byte[] alert = writes.get(writes.size() - 1);
        // Compares only the command byte and bytes 5 to 8, the two hour-and-minute pairs, so the
        // other fields are left unchecked.
        assertArrayEquals(new byte[]{0x0b, 10, 0, 18, 30}, new byte[]{alert[0], alert[5], alert[6], alert[7], alert[8]});
        // The saved idle_alert string must hold the betweenFrom key, showing the picked hours
        // reached storage.
        assertTrue(activity.getSharedPreferences("settings", 0).getString("idle_alert", "").contains("betweenFrom"));
    }

    @Test
    public void colourVibrationAndPatternAreSavedAndTheTestNotificationReachesTheBand() throws Exception {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = ButtonActionTest.connect(activity);
        IdleAlertFragment screen = (IdleAlertFragment) ThemeTest.openSettings(activity, "idle_alert");
        SwitchPreference enabled = screen.findPreference(SwitchPreference.class, "enabled");
        if (enabled.getOnPreferenceChangeListener().onPreferenceChange(enabled, true))
            enabled.setChecked(true);
        // Vibration opens the vibration screen of an app's rule, here in custom-pattern mode.
        screen.clickPreference(screen.findPreference(Preference.class, "vibration"));
        ShadowLooper.idleMainLooper();
        NotificationVibrationFragment vibration = (NotificationVibrationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ListPreference mode = vibration.findPreferenceByKey(ListPreference.class, "vibration_mode");
        // Passed through the listener only; the saved JSON checked at the end must hold
        // vibrationMode 3.
        mode.getOnPreferenceChangeListener().onPreferenceChange(mode, "3");
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        // Looks up the shown fragment again after Back instead of reusing the earlier reference.
        screen = (IdleAlertFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        screen.clickPreference(screen.findPreference(Preference.class, "color"));
        // Types the colour into the dialog the click just opened.
        AppNotificationsTest.enterText("#FF0000");
        CustomPatternPreference pattern = screen.findPreference(CustomPatternPreference.class, "custom_pattern");
        screen.clickPreference(pattern);
        // Sets the pattern in the dialog's field and commits it with the dialog's positive button.
        pattern.getEditText().setText("VC(3, 300, 100)");
        ((AlertDialog) pattern.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        screen.clickPreference(screen.findPreference(Preference.class, "test_notification"));

        // Custom mode, 3 x 300 ms 100 ms apart, red, with the idle alert's name.
        BandConnectionTest.await(band, () -> !band.getWrites(BandUuids.writeCharacteristicUuid).isEmpty());
        byte[] message = band.getWrites(BandUuids.writeCharacteristicUuid).get(0);
        // (byte) 300 keeps the low eight bits, 44, and the following 1 is 300 / 256, so the
        // duration takes two bytes, low first. Byte 7 is left unchecked, and bytes 8 to 10 hold
        // red, green and blue.
        assertArrayEquals(new byte[]{0x0a, 3, 3, (byte) 300, 1, 100, 0}, java.util.Arrays.copyOf(message, 7));
        assertArrayEquals(new byte[]{(byte) 0xff, 0, 0}, java.util.Arrays.copyOfRange(message, 8, 11));
        // Everything from byte 11 on is decoded as UTF-8 and must equal the alert's name.
        assertEquals("Idle alert", new String(message, 11, message.length - 11, "UTF-8"));
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        String saved = activity.getSharedPreferences("settings", 0).getString("idle_alert", "");
        // 0xffff0000 is the red colour as an ARGB int with full alpha. As a Java int it is -65536,
        // so the text searched for is that negative number.
        assertTrue(saved, saved.contains("VC(3, 300, 100)") && saved.contains("\"vibrationMode\":3") && saved.contains(String.valueOf(0xffff0000)));
    }
}

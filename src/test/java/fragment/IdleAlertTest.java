package fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.Preference;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import action.ButtonActionTest;
import connection.BandUuids;
import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.band.BandConnectionTest;
import cz.fendezo.mibandtools.band.BandStandIn;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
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

        assertFalse(minutes.getOnPreferenceChangeListener().onPreferenceChange(minutes, "10"));
        assertEquals("Enter at least 15 minutes.", ShadowToast.getTextOfLatestToast());
        assertEquals("60", minutes.getValue());
        if (minutes.getOnPreferenceChangeListener().onPreferenceChange(minutes, "30"))
            minutes.setValue("30");
        steps.setValue("250");
        if (enabled.getOnPreferenceChangeListener().onPreferenceChange(enabled, true))
            enabled.setChecked(true);

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(30, IdleAlertSettings.getInstance().getMinutes());
        BandConnectionTest.await(band, () -> !band.getWrites(BandUuids.controlCharacteristicUuid).isEmpty());
        List<byte[]> writes = band.getWrites(BandUuids.controlCharacteristicUuid);
        byte[] alert = writes.get(writes.size() - 1);
        // On, 30 minutes, 250 steps, 08:00 to 22:00 (the global window), every day.
        assertArrayEquals(new byte[]{0x0b, 1, 30, (byte) 250, 0, 8, 0, 22, 0, 0x7f}, alert);
    }
}

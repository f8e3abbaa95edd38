/*
 * Drives the language screen end to end. The settings singleton is first given a band address,
 * feature flags and a firmware version so that the screen offers a band write, and a local
 * receiver collects every "write" broadcast. The German checkbox is then toggled through its
 * change listener. Leaving the screen must save the language, send exactly one write carrying the
 * language flag, and start a restart intent whose activity comes up with a German locale.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;
import android.support.v4.content.LocalBroadcastManager;

import cz.fendezo.mibandtools.MiBandToolsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import settings.AppSettings;
import theme.ThemeTest;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void anotherLanguageIsSavedSentToTheBandAndShownAfterTheRestart() {
        MiBandToolsActivity activity = Robolectric.setupActivity(MiBandToolsActivity.class);
        AppSettings.getInstance().setMacAddress("C8:0F:10:20:30:40");
        // Only the time feature's firmware line from V0.0.9.14 takes the language write.
        AppSettings.getInstance().setFeatures(false, false, false, false, true);
        AppSettings.getInstance().setFirmwareVersion("V0.0.9.14");
        // Filled on the main thread by the receiver below; the assertions read it only after the
        // looper is idled.
        final List<Intent> writes = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                writes.add(intent);
            }
        }, new IntentFilter("write"));

        LanguageSettingsFragment screen = (LanguageSettingsFragment) ThemeTest.openSettings(activity, "language");
        assertEquals("Language", activity.getSupportActionBar().getSubtitle().toString());
        // The band category comes first, then the app's languages.
        PreferenceCategory languages = (PreferenceCategory) screen.getPreferenceScreen().getPreference(1);
        CheckBoxPreference german = null;
        for (int i = 0; i < languages.getPreferenceCount(); i++)
            if (languages.getPreference(i).getTitle().toString().equals("Deutsch"))
                german = (CheckBoxPreference) languages.getPreference(i);
        // Calls the listener directly with true, so the checked state asserted next must come from
        // the listener itself rather than from a click.
        german.getOnPreferenceChangeListener().onPreferenceChange(german, true);
        assertTrue(german.isChecked());
        activity.onBackPressed();
        // Idling the main looper runs the work queued by leaving the screen, so the checks below
        // see its results.
        ShadowLooper.idleMainLooper();

        assertEquals("de", AppSettings.getInstance().getLanguage());
        assertEquals(1, writes.size());
        assertTrue(writes.get(0).getBooleanExtra("language", false));
        // The restart intent must carry the settings flag, and building a fresh activity from it
        // checks that the saved language is applied at startup.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra("settings", false));
        MiBandToolsActivity restarted = Robolectric.buildActivity(MiBandToolsActivity.class, restart).setup().get();
        assertEquals("de", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}

/*
 * Checks the dynamic launcher shortcuts the activity sets on start, and that each one's intent,
 * fed into a new activity, opens its section.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.chart.HeartRateFullscreenMonitor;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import alarm.AlarmFragment;
import fragment.HeartRateSectionFragment;
import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

    /**
     * Builds and sets up a new activity from the shortcut's intent and returns the fragment then
     * in its container.
     */
    private static Object startedScreen(Intent intent) {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class, intent).setup().get();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void theStartSetsTheShortcutsWhichOpenTheirSections() {
        Context context = RuntimeEnvironment.getApplication();
        // A band with the heart-rate service gets the heart-rate shortcut too.
        AppSettings.getInstance().setFeatures(false, false, false, false, false, false, false, true);
        Robolectric.setupActivity(MiBandToolsActivity.class);
        // Keyed by shortcut id, so three entries also means three distinct ids.
        Map<String, Intent> shortcuts = new HashMap<>();
        for (ShortcutInfo shortcut : context.getSystemService(ShortcutManager.class).getDynamicShortcuts())
            shortcuts.put(shortcut.getId(), shortcut.getIntent());
        assertEquals(3, shortcuts.size());
        // The nap it starts is tested with the nap (alarm.NapTest).
        assertTrue(shortcuts.get("Take a Nap").getBooleanExtra("powerNap", false));

        assertTrue(shortcuts.get("Alarms").getBooleanExtra("alarms", false));
        assertTrue(startedScreen(shortcuts.get("Alarms")) instanceof AlarmFragment);
        // The heart-rate shortcut opens the heart-rate section and also starts
        // HeartRateFullscreenMonitor as the next activity.
        MiBandToolsActivity heartRate = Robolectric.buildActivity(MiBandToolsActivity.class, shortcuts.get("Heart Rate")).setup().get();
        assertTrue(heartRate.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HeartRateSectionFragment);
        assertEquals(HeartRateFullscreenMonitor.class.getName(), shadowOf(heartRate).getNextStartedActivity().getComponent().getClassName());
    }
}

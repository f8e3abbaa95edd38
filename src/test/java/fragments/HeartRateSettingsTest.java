/*
 * Drives the heart-rate section's Settings tab inside a full activity under Robolectric. Each test
 * opens the tab, finds the preference fragment and calls the preferences' listeners directly, as a
 * tap would. The tests cover the measuring interval and its alarm, the speech option that depends
 * on a voice-data check, removing stored readings by period or by rate, and the high-limit dialog.
 * Results are read back from AppSettings, FeatureManager, Realm, the shadowed alarm manager and
 * the latest toast or dialog, after idling the main looper so that posted work has run.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.design.widget.TabLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import dialog.DialogAction;
import dialog.DialogBuilder;
import io.realm.Realm;
import manager.FeatureManager;
import model.HeartRateZone;
import settings.AppSettings;
import util.Notifier;

/** The Settings tab of the heart-rate section. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateSettingsTest {

    private MiBandToolsActivity activity;
    private HeartRateSettings screen;

    @Before
    public void openTheSettingsTab() {
        // The band address and the body-sensors grant go in before the activity is built, because
        // setup() runs the activity's whole start with whatever the settings and permissions hold
        // at that moment.
        AppSettings.getInstance().setMacAddress("C8:0F:10:20:30:40");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BODY_SENSORS);
        activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        activity.openSection(5);
        // Runs the section's pending main-thread work, so the tab layout looked up below is in
        // place.
        shadowOf(Looper.getMainLooper()).idle();
        // The settings are the third tab, after the dashboard and the history.
        ((TabLayout) activity.findViewById(R.id.navigation_tab_tab_layout)).getTabAt(2).select();
        // Runs the tab switch, so the settings fragment is attached before find() looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        screen = find(activity.getSupportFragmentManager());
    }

    /**
     * Searches depth-first through each fragment and then its child fragments, returning the first
     * HeartRateSettings it meets. If there is none it returns null, and any later preference()
     * call throws a NullPointerException.
     */
    private static HeartRateSettings find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof HeartRateSettings)
                return (HeartRateSettings) fragment;
            HeartRateSettings found = find(fragment.getChildFragmentManager());
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Looks a key up on the found screen. A key that the screen has removed gives null, which the
     * speech tests rely on.
     */
    private Preference preference(String key) {
        return screen.findPreference(key);
    }

    @Test
    public void intervalBelowAQuarterMinuteIsRefusedAndASavedOneSchedulesTheMonitor() {
        // The listener returns false for 0.2, so the value is not taken. The toast names 0.25 as
        // the smallest interval allowed.
        assertFalse(preference("minutes").getOnPreferenceChangeListener().onPreferenceChange(preference("minutes"), "0.2"));
        assertEquals(activity.getString(R.string.heart_rate_monitor_minutes_invalid_toast, "0.25"), ShadowToast.getTextOfLatestToast());

        // Switching the monitor on (the body-sensors permission is granted) starts it.
        preference("enabled").getOnPreferenceChangeListener().onPreferenceChange(preference("enabled"), true);
        assertTrue(FeatureManager.getInstance().getHeartRateMonitorFeature().isEnabled());
        // A comma as the decimal mark is accepted: "3,5" is saved as 3.5 minutes, as the check
        // after leaving the section shows.
        assertTrue(preference("minutes").getOnPreferenceChangeListener().onPreferenceChange(preference("minutes"), "3,5"));

        // Leaving the section saves the screen and schedules the monitor at the new interval.
        activity.openSection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The value is read from AppSettings, which shows that the screen's values were written
        // when the section was left, not only kept in the preference.
        assertEquals(3.5, AppSettings.getInstance().getHeartRateMonitorFeature().getMinutes(), 0);
        // 3.5 minutes is 210 000 ms. The expected time is cut down to a whole second, and the 1000
        // ms tolerance covers the time the test itself takes.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The monitor sets its alarms on whole seconds.
        assertEquals((System.currentTimeMillis() + 210_000) / 1000 * 1000.0, alarms.getNextScheduledAlarm().triggerAtTime, 1000);
    }

    /** Speech isn't available here (no voice data was confirmed): its option is not offered. */
    @Test
    public void speechOptionIsHiddenWhileSpeechIsUnavailable() {
        // A null result means the entry was taken off the screen, not merely disabled. The vibrate
        // option next to it stays.
        assertEquals(null, preference("text_to_speech"));
        assertTrue(preference("vibrate_before_measuring") != null);
    }

    /** Opened first in a run, the screen asks for the speech data itself: with it, speech is offered and saved. */
    @Test
    public void speechDataCheckOffersTheSpeechOption() {
        // The screen started the voice-data check for a result when it opened. Its intent is
        // reused so that the answer matches that request.
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        assertEquals(null, preference("text_to_speech"));
        try {
            // A passed check makes the screen add the speech entry. Without it, the cast and
            // setChecked below would fail on null.
            shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
            ((CheckBoxPreference) preference("text_to_speech")).setChecked(true);
            activity.openSection(0);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(FeatureManager.getInstance().getHeartRateMonitorFeature().isUseTextToSpeech());
        } finally {
            // Puts the availability back to a failed check whether or not the asserts pass, so
            // tests run after this one see speech unavailable again.
            Notifier.setAvailability(1, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
        }
    }

    /**
     * Each record is copied in its own transaction. The value set here is the field queried as
     * "rate" below.
     */
    private static void store(Realm realm, long time, int rate) {
        HeartRateZone record = new HeartRateZone();
        record.setTime(time);
        record.setValue(rate);
        realm.executeTransaction(r -> r.copyToRealm(record));
    }

    @Test
    public void removingAPeriodDeletesExactlyItsMeasurements() throws InterruptedException {
        Realm realm = Realm.getDefaultInstance();
        long now = System.currentTimeMillis();
        // Three readings, 30 minutes, 90 minutes and three days old. The period chosen next
        // removes only the first.
        store(realm, now - 30 * 60_000, 70);
        store(realm, now - 90 * 60_000, 80);
        store(realm, now - 3 * 86_400_000L, 90);

        remove(4);
        confirmRemoval();

        // Of the three readings only the 30-minute one is gone, and the toast gives a count of 1.
        assertEquals(2, realm.where(HeartRateZone.class).count());
        assertEquals(0, realm.where(HeartRateZone.class).equalTo("rate", 70).count());
        assertEquals(activity.getString(R.string.heart_rate_monitor_remove_measurements_success, 1L), ShadowToast.getTextOfLatestToast());

        // "Higher than" asks for the rate: of 80 and 90, above 85 goes.
        ShadowToast.reset();
        // The toast reset above makes confirmRemoval wait for this removal's toast instead of
        // stopping at once on the old one. A limit of 85 removes the 90 reading and keeps the 80
        // one.
        remove(1);
        DialogBuilder rate = (DialogBuilder) ShadowDialog.getLatestDialog();
        rate.getInputEditText().setText("85");
        rate.getActionButton(DialogAction.POSITIVE).performClick();
        confirmRemoval();
        assertEquals(1, realm.where(HeartRateZone.class).count());
        assertEquals(80, realm.where(HeartRateZone.class).findAll().get(0).getValue());
    }

    /**
     * Clicks the entry, selects the given row of the period dialog and presses OK. Row 1 then asks
     * for a rate in a further input dialog.
     */
    private void remove(int position) {
        preference("remove_measurements").getOnPreferenceClickListener().onPreferenceClick(preference("remove_measurements"));
        DialogBuilder periods = (DialogBuilder) ShadowDialog.getLatestDialog();
        periods.setSelectedIndex(position);
        periods.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Every removal passes through a confirmation dialog and ends with a toast giving the result.
     */
    private void confirmRemoval() throws InterruptedException {
        // The confirmation counts down before its OK works.
        DialogBuilder confirm = (DialogBuilder) ShadowDialog.getLatestDialog();
        // Four seconds of looper time run out the countdown, so the OK click that follows takes
        // effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // Polls up to 50 times at 50 ms (2.5 s) for the result toast, idling the looper each round
        // so that work posted by the deletion can run.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A high limit below the active low one is refused with the code's message; a valid one is taken. */
    @Test
    public void highLimitBelowTheActiveLowOneIsRefused() {
        // The low limit is on at 60, so any high limit must lie above it.
        AppSettings.getInstance().getHeartRateMonitorFeature().getLowHeartRateNotification().setEnabled(true);
        AppSettings.getInstance().getHeartRateMonitorFeature().getLowHeartRateNotification().setThreshold(60);
        android.preference.SwitchPreference high = (android.preference.SwitchPreference) preference("high_heart_rate");
        high.setChecked(true);
        high.getOnPreferenceClickListener().onPreferenceClick(high);
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("50");
        // 50 is below 60, so it is refused with a toast naming 60, and the dialog stays open for
        // another try.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(activity.getString(R.string.heart_rate_invalid_high_value, 60), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.getInputEditText().setText("150");
        // 150 is taken: the dialog closes, the threshold is stored and the switch's summary shows
        // 150.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(150, AppSettings.getInstance().getHeartRateMonitorFeature().getHighHeartRateNotification().getThreshold());
        assertEquals(activity.getString(R.string.heart_rate_monitor_high_heart_rate_notification_summary_on, 150), high.getSummary().toString());
    }
}

/*
 * Exercises the Google Fit sync from the heart-rate settings' switch. A connected band sends
 * readings that are stored in Realm, the switch starts GoogleFitHelper, and the data sets passed
 * to Fitness.HistoryApi are inspected through its inserted list. Each test starts with the
 * helper's static instance cleared and an empty inserted list, and a connection failure set on
 * GoogleApiClient is cleared after each test. The tests also read the hourly alarm the helper
 * schedules, feed its saved intent to the receiver by hand, and check that a failed connection
 * leads either to sign-in or to an error dialog.
 */
package googlefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.TwoStatePreference;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.band.BandStandIn;
import cz.fendezo.mibandtools.band.HeartRateMonitorTest;
import cz.fendezo.mibandtools.receiver.MiBandAbstractIntentReceiver;
import features.HeartRateMonitorFeature;
import fragments.HeartRateSettings;
import io.realm.Realm;
import manager.FeatureManager;
import model.HeartRateZone;
import model.StepRecord;

/** Google Fit: the heart-rate settings' switch, the sync through the Google services stand-in, its schedule and failures. */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitTest {

    private MiBandToolsActivity activity;

    /**
     * Clearing the static instance makes getInstance build a new helper, so no test reuses the
     * previous test's connection or sync state.
     */
    @Before
    public void start() throws Exception {
        set(GoogleFitHelper.class, "instance", null);
        // Cleared so that each test's indexes into the inserted list start at 0.
        Fitness.HistoryApi.getInserted().clear();
        // Both permissions are granted before setup(), so the activity starts with them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BODY_SENSORS, Manifest.permission.ACTIVITY_RECOGNITION);
        activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
    }

    /**
     * A failure left in place here would make every later connection fail.
     */
    @After
    public void connectAgain() throws Exception {
        set(GoogleApiClient.class, "failure", null);
    }

    /**
     * Sets a static field by reflection. The null receiver means a non-static field would throw a
     * NullPointerException.
     */
    private static void set(Class<?> type, String field, Object value) throws Exception {
        java.lang.reflect.Field declared = type.getDeclaredField(field);
        declared.setAccessible(true);
        declared.set(null, value);
    }

    /** Opens the heart-rate section's Settings tab and turns its Google Fit switch as the user would. */
    private TwoStatePreference toggleGoogleFit() throws Exception {
        activity.openSection(5);
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) activity.findViewById(R.id.navigation_tab_tab_layout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        TwoStatePreference googleFit = (TwoStatePreference) find(activity.getSupportFragmentManager()).findPreference("google_fit");
        // onClick is not public, so it is called by reflection. It flips the checked state through
        // the change listener, as a tap does, instead of setting the state directly.
        Method click = TwoStatePreference.class.getDeclaredMethod("onClick");
        click.setAccessible(true);
        click.invoke(googleFit);
        shadowOf(Looper.getMainLooper()).idle();
        return googleFit;
    }

    /**
     * Depth-first search: a fragment is returned if it is the settings screen, otherwise its child
     * fragments are searched.
     */
    private static HeartRateSettings find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            HeartRateSettings found = fragment instanceof HeartRateSettings ? (HeartRateSettings) fragment : find(fragment.getChildFragmentManager());
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Waits up to 200 rounds of 25 ms (5 s), idling the looper each round so that main-thread
     * callbacks of the sync can run. The final assert fails the test if the condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The points must come in the order of the records. Each point's BPM, as a float, equals the
     * stored integer rate, and its timestamp in milliseconds equals the record's time.
     */
    private static void assertPoints(DataSet set, List<HeartRateZone> records) {
        assertEquals(DataType.TYPE_HEART_RATE_BPM, set.getDataSource().getDataType());
        assertEquals(records.size(), set.getDataPoints().size());
        for (int i = 0; i < records.size(); i++) {
            DataPoint point = set.getDataPoints().get(i);
            assertEquals(records.get(i).getValue(), point.getValue(Field.FIELD_BPM).asFloat(), 0);
            assertEquals(records.get(i).getTime(), point.getTimestamp(TimeUnit.MILLISECONDS));
        }
    }

    /**
     * Returns the alarm whose saved intent has the action googleFitProcess; null means no sync is
     * scheduled.
     */
    private PendingIntent scheduledSync() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if ("googleFitProcess".equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
                return alarm.operation;
        return null;
    }

    /** Switched on, the readings go to Google Fit once, and the hourly alarm syncs what came since. */
    @Test
    public void switchOnSyncsTheReadingsOnceAndTheHourlyAlarmSyncsTheNewOnes() throws Exception {
        BandStandIn band = HeartRateMonitorTest.connectHeartRateBand(activity);
        HeartRateMonitorFeature monitor = FeatureManager.getInstance().getHeartRateMonitorFeature();
        // One reading per record, so each heart rate sent becomes its own record, as the count of
        // 2 below checks.
        monitor.setNumberOfReadings(1);
        band.sendHeartRate(130);
        // A second of looper time between readings lets each one be handled before the next
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        band.sendHeartRate(95);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<HeartRateZone> records = Realm.getDefaultInstance().where(HeartRateZone.class).findAll();
        assertEquals(2, records.size());

        assertTrue(toggleGoogleFit().isChecked());
        // Both readings go in one data set, and the synced flag is set on the stored records
        // themselves.
        await(() -> Fitness.HistoryApi.getInserted().size() == 1 && records.get(1).realmGetSyncedGoogleFit());
        assertPoints(Fitness.HistoryApi.getInserted().get(0), records);
        assertTrue(records.get(0).realmGetSyncedGoogleFit());

        // The next sync in an hour, through the band's alarm receiver; it sends only the new reading.
        PendingIntent next = scheduledSync();
        // The next alarm is one hour (3 600 000 ms) from now, within a second.
        assertEquals(System.currentTimeMillis() + 3_600_000.0, shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime, 1000);
        band.sendHeartRate(88);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Hands the alarm's saved intent straight to the receiver, as the alarm going off would.
        new MiBandAbstractIntentReceiver().onReceive(activity, shadowOf(next).getSavedIntent());
        await(() -> Fitness.HistoryApi.getInserted().size() == 2);
        // The second set holds only the 88 reading, since the two earlier records are flagged as
        // synced.
        assertPoints(Fitness.HistoryApi.getInserted().get(1), Realm.getDefaultInstance().where(HeartRateZone.class).equalTo("rate", 88).findAll());
        // After a sync, a next one is still scheduled.
        assertTrue(scheduledSync() != null);
    }

    /** Steps go as one step set; only the newest is flagged, and the next sync resumes after it. */
    @Test
    public void stepsAreSentOnceFromTheNewestSyncedOne() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        // Two step records, at 1 000 000 ms with 500 steps and at 2 000 000 ms with 1000 steps.
        realm.executeTransaction(r -> {
            for (int i = 1; i <= 2; i++) {
                StepRecord record = new StepRecord();
                record.setTimestamp(1_000_000L * i);
                record.setSteps(500 * i);
                r.copyToRealm(record);
            }
        });
        toggleGoogleFit();
        await(() -> Fitness.HistoryApi.getInserted().size() == 1);
        DataSet steps = Fitness.HistoryApi.getInserted().get(0);
        assertEquals(DataType.TYPE_STEP_COUNT_DELTA, steps.getDataSource().getDataType());
        // Index 1 is the newer record: 1000 steps at 2 000 000 ms.
        assertEquals(1000, steps.getDataPoints().get(1).getValue(Field.FIELD_STEPS).asInt());
        assertEquals(2_000_000L, steps.getDataPoints().get(1).getTimestamp(TimeUnit.MILLISECONDS));
        // Only one record, the newest, carries the synced flag, and the next sync starts after its
        // timestamp.
        await(() -> realm.where(StepRecord.class).equalTo("syncedGoogleFit", true).count() == 1);
        assertEquals(2_000_000L, realm.where(StepRecord.class).equalTo("syncedGoogleFit", true).findAll().get(0).getTimestamp());

        // Nothing is newer than the flagged record, so no second set is inserted within the 300 ms
        // wait.
        GoogleFitHelper.getInstance(activity).syncNow();
        Thread.sleep(300);
        assertEquals(1, Fitness.HistoryApi.getInserted().size());
    }

    /** Switched off, the helper is turned off in the settings and its schedule is cancelled. */
    @Test
    public void switchOffDisablesTheSyncAndCancelsItsSchedule() throws Exception {
        TwoStatePreference googleFit = toggleGoogleFit();
        assertTrue(scheduledSync() != null);
        // checkSync is true after switching on, and false after switching off or after a failed
        // connection, as these tests check.
        assertTrue(GoogleFitHelper.getInstance(activity).checkSync());

        HeartRateMonitorFeature monitor = FeatureManager.getInstance().getHeartRateMonitorFeature();
        // Calls the listener directly with false, as switching off would.
        googleFit.getOnPreferenceChangeListener().onPreferenceChange(googleFit, false);
        assertFalse(monitor.isGoogleFit());
        assertNull(scheduledSync());
        assertFalse(GoogleFitHelper.getInstance(activity).checkSync());
    }

    /** A failed connection: its resolution (signing in) is started and its result connects again; without one, the error dialog. */
    @Test
    public void aFailedConnectionStartsItsResolutionOrShowsTheError() throws Exception {
        // The pending intent serves as the failure's resolution, which the helper is expected to
        // start for a result.
        PendingIntent signIn = PendingIntent.getActivity(activity, 0, new Intent("sign_in"), PendingIntent.FLAG_IMMUTABLE);
        set(GoogleApiClient.class, "failure", new ConnectionResult(4, signIn));
        toggleGoogleFit();
        // 1001 is the request code that the sign-in result must come back with.
        assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertFalse(GoogleFitHelper.getInstance(activity).checkSync());

        // Signed in: the result comes back through the heart-rate section, and the helper connects.
        set(GoogleApiClient.class, "failure", null);
        // The result goes to the activity, which passes it on through the heart-rate section. With
        // the failure cleared, the helper's connection now succeeds.
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GoogleFitHelper.getInstance(activity).checkSync());

        // No resolution: the error dialog, and the switch stays on.
        set(GoogleFitHelper.class, "instance", null);
        set(GoogleApiClient.class, "failure", new ConnectionResult(8, null));
        // A fresh helper meets a failure that has no resolution. syncNow shows the error dialog
        // with its code, and the switch is left on.
        GoogleFitHelper.getInstance(activity).syncNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Google Play services error 8", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(FeatureManager.getInstance().getHeartRateMonitorFeature().isGoogleFit());
        assertFalse(GoogleFitHelper.getInstance(activity).checkSync());
    }
}

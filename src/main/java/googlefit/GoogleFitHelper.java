/*
 * Pushes locally stored step counts and heart-rate readings from Realm into Google Fit's history
 * through one shared helper. connect builds a Fitness History client. Once it connects,
 * onConnected broadcasts the state, runs a sync on a background thread and schedules a pending
 * intent an hour ahead. syncData uses the newest flagged step record as a watermark and sends
 * later records in capped batches, then sends a capped set of unflagged heart-rate readings. The
 * syncing flag keeps a second sync from starting while one runs, and disable switches the feature
 * off in the settings, cancels the alarm and disconnects.
 */
package googlefit;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import cz.fendezo.mibandtools.receiver.MiBandAbstractIntentReceiver;
import cz.fendezo.mibandtools.service.MiBandManagerService;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import alarm.AlarmHelper;

import com.google.android.gms.common.api.GoogleApiClient;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import com.google.android.gms.fitness.data.DataSource;

import settings.SettingsManager;

import com.google.android.gms.fitness.Fitness;

import android.support.v4.content.LocalBroadcastManager;

import model.HeartRateZone;
import model.StepRecord;

public class GoogleFitHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * One hour: 60 * 60 * 1000 = 3,600,000 ms, added to the current time when the next alarm is
     * scheduled.
     */
    private final int SYNC_INTERVAL = 60 * 60 * 1000;
    private final int ATTRS_02 = 4256;
    /**
     * Cap on data points per insert call, used for both the step batches and the heart-rate set.
     */
    private final int MAX_POINTS_PER_INSERT = 1000;

    private static GoogleFitHelper instance;
    private GoogleApiClient client;
    private Context context;
    /**
     * Counts failure callbacks since the last connect call, which resets it to zero so only the
     * first failure of an attempt reaches the user.
     */
    private int failedConnections;
    /**
     * Set before the worker thread starts and cleared when syncData ends, so requestPermission
     * does not start overlapping syncs.
     */
    private boolean syncing;

    /**
     * Keeps a single instance but replaces its context on every call, so whether connection
     * failures can show UI depends on whether the most recent caller passed an Activity.
     */
    public static GoogleFitHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleFitHelper();
        }
        instance.context = context;
        return instance;
    }

    public GoogleFitHelper() {
        syncing = false;
    }

    private Activity getActivity() {
        if (isActivity()) {
            return (Activity) context;
        }
        return null;
    }

    /**
     * Builds an empty data set whose source is this app's package and the given data type; each
     * sync creates fresh sets rather than reusing sent ones.
     */
    private DataSet readDataSet(DataType dataType) {
        return DataSet.create(new DataSource.Builder()
                .setAppPackageName(context)
                .setDataType(dataType)
                .setType(0)
                .build());
    }

    private DataSet getDataSet() {
        return readDataSet(DataType.TYPE_STEP_COUNT_DELTA);
    }

    /**
     * Returns true without a network call when there is nothing to send, so empty batches count as
     * success. Otherwise it blocks for up to one minute on the insert, so it must run off the main
     * thread, as syncData does.
     */
    private boolean isStatusOk(DataSet dataSet) {
        if (dataSet == null || dataSet.getDataPoints() == null || dataSet.getDataPoints().isEmpty()) {
            return true;
        }
        Status status = Fitness.HistoryApi.insertData(client, dataSet).await(1L, TimeUnit.MINUTES);
        if (status.isSuccess()) {
            return true;
        } else if (status.getStatusCode() == 5000) {
            // status code 5000 turns the Google Fit integration off
            disable();
        }
        return false;
    }

    private void syncData() {
        try (Realm realm = Realm.getDefaultInstance()) {
            syncing = true;

            // The newest timestamp among flagged records acts as the watermark; with none flagged,
            // max returns null and every record after 0 is taken.
            Number timestamp = realm.where(StepRecord.class)
                    .equalTo("syncedGoogleFit", Boolean.TRUE)
                    .max("timestamp");
            RealmResults<StepRecord> records = realm.where(StepRecord.class)
                    .greaterThan("timestamp", timestamp == null ? 0L : timestamp.longValue())
                    .sort("timestamp", Sort.ASCENDING)
                    .findAll();

            if (!records.isEmpty()) {
                // last record whose batch was inserted successfully
                StepRecord lastSynced = null;

                DataSet activities = getDataSet();
                // Example: 2,500 pending records go out as batches of 1,000, 1,000 and 500. If the
                // second insert fails, lastSynced is the 1,000th record, so the next run resumes
                // at the 1,001st.
                for (Iterator<StepRecord> it = records.iterator(); it.hasNext(); ) {
                    StepRecord record = it.next();
                    DataPoint tempDataPoint = activities.createDataPoint()
                            .setTimestamp(record.getTimestamp(), TimeUnit.MILLISECONDS);
                    tempDataPoint.getValue(Field.FIELD_STEPS).setInt(record.getSteps());
                    activities.add(tempDataPoint);
                    // records are sent in batches of at most MAX_POINTS_PER_INSERT points
                    if (it.hasNext() && activities.getDataPoints().size() < MAX_POINTS_PER_INSERT) {
                        continue;
                    }
                    if (!isStatusOk(activities)) {
                        break;
                    }
                    // A new set is started after each successful insert so points already sent are
                    // not sent again with the next batch.
                    activities = getDataSet();
                    lastSynced = record;
                }

                // Only the last record of the last successful batch is flagged; that single flag
                // moves the watermark forward for the next query.
                if (lastSynced != null) {
                    try {
                        realm.beginTransaction();
                        lastSynced.setSyncedGoogleFit(true);
                        realm.commitTransaction();
                    } catch (Throwable ignored) {
                    }
                }
            }

            // The heart-rate readings not yet sent go as one set of at most MAX_POINTS_PER_INSERT points (the
            // rest the next time), and each one sent is flagged.
            List<HeartRateZone> rates = realm.where(HeartRateZone.class)
                    .equalTo("syncedGoogleFit", Boolean.FALSE)
                    .sort("timestamp", Sort.ASCENDING)
                    .findAll();
            // Copies the slice into an ArrayList so the readings built into the set are the same
            // ones flagged after the insert.
            rates = new ArrayList<>(rates.subList(0, Math.min(rates.size(), MAX_POINTS_PER_INSERT)));
            DataSet heartRates = readDataSet(DataType.TYPE_HEART_RATE_BPM);
            for (HeartRateZone rate : rates) {
                DataPoint point = heartRates.createDataPoint().setTimestamp(rate.getTime(), TimeUnit.MILLISECONDS);
                point.getValue(Field.FIELD_BPM).setFloat(rate.getValue());
                heartRates.add(point);
            }
            // Flags are written only when the insert succeeded; an empty list skips both the call
            // and the transaction.
            if (!rates.isEmpty() && isStatusOk(heartRates)) {
                realm.beginTransaction();
                for (HeartRateZone rate : rates)
                    rate.setFlag(true);
                realm.commitTransaction();
            }
        } catch (Throwable ignored) {
        }
        // Reached even when the sync threw, since the catch swallows every Throwable, so a failed
        // sync does not block later ones.
        syncing = false;
    }

    public void requestPermission() {

        if (!SettingsManager.getInstance().getSettings().isGoogleFitEnabled()) {
            return;
        }

        // Not connected: connect, and onConnected later calls back here through syncNow.
        // Connected: start one background sync, setting the flag first so a second call before the
        // thread runs does not start another.
        if (!checkSync()) {
            connect();
        } else if (!syncing) {
            syncing = true;
            (new Thread(() -> syncData())).start();
        }

    }

    public boolean checkSync() {
        return client != null && client.isConnected();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Tells local listeners on the google_fit action that the link is up, before syncing and
        // scheduling the next run.
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("google_fit").putExtra("connected", true));
        syncNow();
        startSync();
    }

    public void startSync() {
        // Returns early when the receiver reports googleFitProcess as already running, or when the
        // feature is off in the settings.
        if (MiBandAbstractIntentReceiver.isRunning(context, "googleFitProcess", null)) {
            return;
        }
        if (!SettingsManager.getInstance().getSettings().isGoogleFitEnabled()) {
            return;
        }
        MiBandManagerService.startService("google_fit");

        // Next run one SYNC_INTERVAL from now, that is 3,600,000 ms after the current time.
        long schedule = System.currentTimeMillis() + this.SYNC_INTERVAL;
        AlarmHelper.schedule(this.context, schedule, getPendingIntent());
    }

    public PendingIntent getPendingIntent() {
        return MiBandAbstractIntentReceiver.getPendingIntent(this.context, "googleFitProcess", null);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Resolution dialogs need an Activity, so failures reported while the context is not an
        // Activity are ignored.
        if (!isActivity()) {
            return;
        }
        // the resolution is offered only once per connection attempt
        if (failedConnections++ > 0) {
            return;
        }
        // When the result has no resolution, a generic error dialog is shown; otherwise the
        // resolution flow starts. Both use request code 1001.
        boolean connected = result.hasResolution();
        try {
            if (!connected) {
                GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), result.getErrorCode(), 1001).show();
            } else {
                result.startResolutionForResult(getActivity(), 1001);
            }
        } catch (Throwable ignored) {
        }
    }

    public GoogleFitHelper connect() {
        // The client is built once, with the History API, the activity and body read/write scopes,
        // and this helper registered for its callbacks.
        if (client == null) {
            client = (new GoogleApiClient.Builder(this.context)).addApi(Fitness.HISTORY_API)
                    .addScope(Fitness.SCOPE_ACTIVITY_READ_WRITE)
                    .addScope(Fitness.SCOPE_BODY_READ_WRITE)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        // Only an idle client is asked to connect, and only then is the failure count reset for
        // the new attempt.
        if (!client.isConnecting() && !client.isConnected()) {
            failedConnections = 0;
            try {
                client.connect();
            } catch (Throwable ignored) {
            }
        }
        return this;
    }

    /**
     * Cancels the alarm built by getPendingIntent; the framework's one-argument callback above
     * does nothing.
     */
    public void onConnectionSuspended() {
        AlarmHelper.cancel(this.context, getPendingIntent());
    }

    public void syncNow() {
        requestPermission();
    }

    /**
     * Cancels the alarm, then runs startSync, which may schedule a new one an hour from now.
     */
    public void rescheduleSync() {
        onConnectionSuspended();
        startSync();
    }

    /**
     * Also called from isStatusOk on status 5000. It saves the setting as off, so later
     * requestPermission and startSync calls return early until the feature is enabled again.
     */
    public GoogleFitHelper disable() {
        SettingsManager.getInstance().getSettings().setGoogleFitEnabled(false);
        SettingsManager.getInstance().saveSettings();
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("google_fit").putExtra("connected", false));
        onConnectionSuspended();
        if (client != null && client.isConnected()) {
            try {
                client.disconnect();
            } catch (Throwable ignored) {
            }
        }
        return this;
    }

    private boolean isActivity() {
        return this.context != null && this.context instanceof Activity;
    }

}

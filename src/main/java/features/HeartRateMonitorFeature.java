/*
 * Holds the heart rate monitor's settings and runtime state, schedules periodic readings and turns
 * each reported value into an averaged alert check. startReading sends a local "read" broadcast
 * and sets an exact alarm for the next run at the time nextMeasuringDelay computes. stopReading
 * cancels that alarm, and startFeature chains setCharging, stopReading and startReading so that a
 * restart reschedules. processHeartRate receives the values, throttles them to the measuring
 * interval, keeps a running average over numberOfReadings and shows the high or low
 * HeartRateAlert. It then forwards every value to listeners and to the stored heart rate data. The
 * transient fields hold the per-run state these methods share; stopReading and setNumberOfReadings
 * reset it.
 */
package features;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import cz.fendezo.mibandtools.MiBandToolsApplication;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.integration.SleepAsAndroidReceiver;
import cz.fendezo.mibandtools.receiver.MiBandAbstractIntentReceiver;
import cz.fendezo.mibandtools.receiver.MiBandPhoneStateReceiver;
import cz.fendezo.mibandtools.service.MiBandManagerService;
import cz.fendezo.mibandtools.utils.PermissionUtils;
import cz.fendezo.mibandtools.widgetapp.MiBandToolsWidget;

import util.AddressFilter;
import util.AlarmScheduler;
import util.ApiLevelHelper;
import util.NotificationHelper;
import util.Notifier;
import util.Toaster;
import utils.DateUtils;

import manager.FeatureManager;

import android.support.v4.content.LocalBroadcastManager;

import serialization.SerializedField;

public class HeartRateMonitorFeature extends AbstractFeature {

    /**
     * Identifies the charging notification, so setCharging replaces or cancels the same one each
     * time.
     */
    private static final int NOTIFICATION_ID = -575663567;

    /**
     * Last value accepted by processHeartRate; it is compared with each new accepted value so the
     * widget is refreshed only on a change.
     */
    private transient int heartRate;
    /**
     * Running mean of accepted positive readings, kept together with readingCount.
     */
    private transient double averageHeartRate;
    /**
     * Set once the first full batch of numberOfReadings has been checked; after that a check needs
     * readingCount to exceed numberOfReadings.
     */
    private transient boolean notified;

    @SerializedField("googleFit")
    protected boolean googleFit;

    /**
     * Wall-clock time of the last reading processHeartRate accepted; 0 means none, so the next
     * reading is accepted whatever the interval.
     */
    private transient long lastReadingTime;
    private transient long readingCount;
    /**
     * Last state passed to setCharging while a device was available; while true, startReading
     * still sets alarms but sends no read request.
     */
    private transient boolean charging;

    @SerializedField("enabled")
    protected boolean enabled = false;

    @SerializedField("continuous")
    protected boolean continuous = false;

    /**
     * Interval between non-continuous readings; startReading refuses values under 0.25 (15
     * seconds), and improved measuring needs at least 2.
     */
    @SerializedField("minutes")
    protected double minutes = 2.0;

    // bit mask of the week days on which readings are taken
    @SerializedField("betweenDays")
    protected int betweenDays = 127;

    @SerializedField("improvedMeasuring")
    protected boolean improvedMeasuring = true;

    @SerializedField("vibrateBeforeMeasuring")
    protected boolean vibrateBeforeMeasuring = false;

    @SerializedField("useTextToSpeech")
    protected boolean useTextToSpeech = false;

    @SerializedField("detectRemovedBracelet")
    protected boolean detectRemovedBracelet = false;

    /**
     * Size of the averaging window; processHeartRate uses it to decide when the average is checked
     * against the alerts.
     */
    @SerializedField("numberOfReadings")
    protected int numberOfReadings = 5;

    // red
    @SerializedField("highHeartRateNotification")
    protected HeartRateAlert highHeartRateNotification = new HeartRateAlert(-65536);

    // green
    @SerializedField("lowHeartRateNotification")
    protected HeartRateAlert lowHeartRateNotification = new HeartRateAlert(-16711936);

    @SerializedField("notificationArea")
    protected boolean notificationArea = true;

    // bit mask of the charts shown on the dashboard
    @SerializedField("dashboardCharts")
    protected int dashboardCharts = 10618;

    @SerializedField("chartSummary")
    protected boolean chartSummary = true;

    /**
     * 0 means not set yet: getMaximumRate then reports 190, and setAge may fill it in.
     */
    @SerializedField("maximumRate")
    protected int maximumRate = 0;

    public HeartRateMonitorFeature() {
        // Start and end both default to midnight, so setEnabled's start message names no time
        // range.
        color = -65536;
        vibrationEnabled = true;
        flashEnabled = false;
        Boolean disabled = Boolean.FALSE;
        ignoreSilentMode = disabled;
        ignoreScreenOn = disabled;
        ignoreDoNotDisturb = disabled;
        ignoreNightMode = disabled;
        delay = 0;
        startTime = DateUtils.hoursMinutesToMillis(0, 0);
        endTime = DateUtils.hoursMinutesToMillis(0, 0);
    }

    /**
     * Builds the high-priority notification shown while charging; tapping it fires the resume
     * pending intent. Below API 21 no accent colour is set; otherwise the feature colour is used
     * if it is dark, else a darkened copy of it.
     */
    private Notification buildChargingNotification(Context context) {
        return NotificationHelper.createBuilder(context, "battery")
                .setTicker(context.getText(R.string.heart_rate_monitor_recharging_notification_ticker))
                .setSmallIcon(R.drawable.ic_battery_charging_60_white_24dp)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setContentTitle(context.getText(R.string.heart_rate_monitor_recharging_notification_content_title))
                .setContentText(context.getText(R.string.heart_rate_monitor_recharging_notification_content_text))
                .setContentIntent(getResumePendingIntent(context))
                .setColor(Build.VERSION.SDK_INT < 21 ? 0
                        : ApiLevelHelper.isDark(color) ? color : ApiLevelHelper.darken(color))
                .setPriority(2)
                .setCategory("recommendation")
                .build();
    }

    /**
     * Returns the absolute wall-clock time of the next run, not a delay, with milliseconds
     * cleared. Continuous mode waits 15 seconds; otherwise minutes becomes whole seconds, e.g. 2.5
     * gives 150 s and 0.3 gives 18 s after truncation.
     */
    private long nextMeasuringDelay() {
        long time = DateUtils.clearMillis(DateUtils.addSeconds(System.currentTimeMillis(),
                continuous ? 15 : (int) (minutes * 60.0)));
        if (!continuous) {
            // outside of the allowed time range the next reading starts at its beginning
            if (!DateUtils.isTimeInRange(time, getStartTime(), getEndTime())) {
                time = DateUtils.clearMillis(DateUtils.todayAt(DateUtils.toTimeOfDayOnEpoch(getStartTime())));
            }
            // If that start time has already passed today, the run moves to tomorrow, and then
            // forward to the first day whose bit is set in betweenDays.
            if (time < DateUtils.clearMillis(System.currentTimeMillis())) {
                time = DateUtils.addDays(time, 1);
            }
            time = DateUtils.nextMatchingDay(time, betweenDays);
        }
        return DateUtils.clearMillis(time);
    }

    /**
     * Unscheduled restart, so the running average is cleared as well.
     */
    public static void startFeature(Context context) {
        startFeature(context, false);
    }

    /**
     * Passing the current charging flag only refreshes the charging notification. The close
     * broadcast is sent only on a change to charging. Stopping first cancels the alarm, so
     * startReading does not return early; it resets the averaging too, except on a scheduled run.
     */
    public static void startFeature(Context context, boolean scheduled) {
        HeartRateMonitorFeature feature = FeatureManager.getInstance().getHeartRateMonitorFeature();
        feature.setCharging(context, feature.charging);
        feature.stopReading(context, !scheduled);
        feature.startReading(context);
    }

    @Override
    public VibrationPattern getVibrationPattern() {
        return new VibrationPattern()
                .shortVibration()
                .pause(300)
                .longVibration()
                .pause(2000);
    }

    /**
     * A new window size discards the partial average, since the old count no longer fits the
     * window; setting the same value keeps it.
     */
    public void setNumberOfReadings(int numberOfReadings) {
        if (numberOfReadings != this.numberOfReadings) {
            averageHeartRate = 0.0;
            readingCount = 0L;
            notified = false;
        }
        this.numberOfReadings = numberOfReadings;
    }

    public void setUseTextToSpeech(boolean useTextToSpeech) {
        this.useTextToSpeech = useTextToSpeech;
    }

    public void setDetectRemovedBracelet(boolean detectRemovedBracelet) {
        this.detectRemovedBracelet = detectRemovedBracelet;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public double getMinutes() {
        return minutes;
    }

    /**
     * Identifies the alarm for scheduled reading runs; startReading checks it and stopReading
     * cancels it, so both must build it the same way.
     */
    public PendingIntent getPendingIntent(Context context) {
        return MiBandAbstractIntentReceiver.createPendingIntent(context, "heartRateProcess", null);
    }

    public int getBetweenDays() {
        return betweenDays;
    }

    public void setVibrateBeforeMeasuring(boolean vibrateBeforeMeasuring) {
        this.vibrateBeforeMeasuring = vibrateBeforeMeasuring;
    }

    public int getDashboardCharts() {
        return dashboardCharts;
    }

    /**
     * Guards run in order: monitor enabled, no run already pending, device available, and an
     * interval of at least 15 seconds unless continuous. Because a pending alarm makes it return,
     * a changed interval takes effect only after stopReading, as startFeature does.
     */
    public void startReading(Context context) {
        if (!isEnabled()) {
            return;
        }
        if (MiBandAbstractIntentReceiver.isPendingIntentScheduled(context, "heartRateProcess", null)) {
            return;
        }
        if (!FeatureManager.getInstance().isDeviceAvailable()) {
            return;
        }
        if (!isContinuous() && minutes < 0.25) {
            return;
        }
        // Computed before the request is sent, so the next run is timed from now and not from when
        // the reading arrives.
        long time = nextMeasuringDelay();
        // The read request is skipped while charging or outside the daily range, but the alarm
        // below is still set. Runs therefore keep recurring and resume on their own once charging
        // ends or the range begins.
        if (!charging && (continuous
                || DateUtils.isTimeInRange(System.currentTimeMillis(), getStartTime(), getEndTime()))) {
            if (!continuous && isVibrateBeforeMeasuring()) {
                vibrate(context);
            }
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent("read")
                            .putExtra("heart_rate", true)
                            .putExtra("continuous", continuous));
        }
        AlarmScheduler.setExactAlarm(context, time, getPendingIntent(context));
    }

    public boolean isImprovedMeasuringActive() {
        // Needs non-continuous mode with an interval of at least 2 minutes, as well as both
        // switches.
        return enabled && !continuous && improvedMeasuring && minutes >= 2.0;
    }

    public boolean isImprovedMeasuring() {
        return improvedMeasuring;
    }

    public boolean isChartSummary() {
        return chartSummary;
    }

    public boolean isContinuous() {
        return continuous;
    }

    // derives the maximum heart rate and the default alert thresholds from the age
    public void setAge(int age) {
        // Ages outside 1 to 90 are ignored, and a maximum that is already set is never
        // overwritten. For age 30 the maximum becomes 190, the high threshold 152 (80%) and the
        // low threshold 57 (30%), each only if that threshold is still 0.
        if (age > 0 && age <= 90) {
            if (maximumRate != 0) {
                return;
            }
            int rate = maximumRate = 220 - age;
            HeartRateAlert highAlert = this.highHeartRateNotification;
            if (highAlert.threshold == 0) {
                highAlert.setThreshold((int) (rate * 0.8));
            }
            HeartRateAlert lowAlert = this.lowHeartRateNotification;
            if (lowAlert.threshold == 0) {
                lowAlert.setThreshold((int) (maximumRate * 0.3));
            }
        }
    }

    /**
     * chart is a bit index: chart 3 tests the value 8 in dashboardCharts. Indexes 0 to 30 each map
     * to a single bit.
     */
    public boolean isDashboardChartEnabled(int chart) {
        int dashboardCharts = this.dashboardCharts;
        return ((int) Math.pow(2.0, chart) & dashboardCharts) != 0;
    }

    public HeartRateAlert getLowHeartRateNotification() {
        return lowHeartRateNotification;
    }

    /**
     * Target of the charging notification's tap.
     */
    public PendingIntent getResumePendingIntent(Context context) {
        return MiBandAbstractIntentReceiver.createPendingIntent(context, "heartRateResume", null);
    }

    public int getNumberOfReadings() {
        return numberOfReadings;
    }

    public boolean isNotificationArea() {
        return notificationArea;
    }

    public void setGoogleFit(boolean googleFit) {
        this.googleFit = googleFit;
    }

    @Override
    public boolean shouldVibrate(Context context) {
        if (!isEnabled()) {
            return false;
        }
        if (isContinuous()) {
            return false;
        }
        if (!isVibrateBeforeMeasuring()) {
            return false;
        }
        if (!DateUtils.isTimeInRange(System.currentTimeMillis(), getStartTime(), getEndTime())) {
            return false;
        }
        if (MiBandPhoneStateReceiver.isActive()) {
            return false;
        }
        if (SleepFeature.isSleeping()) {
            return false;
        }
        return !FeatureManager.getInstance().isVibrationSuppressed();
    }

    public boolean isDetectRemovedBracelet() {
        return detectRemovedBracelet;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public void setDashboardCharts(int dashboardCharts) {
        this.dashboardCharts = dashboardCharts;
    }

    public boolean isVibrateBeforeMeasuring() {
        return vibrateBeforeMeasuring;
    }

    /**
     * force bypasses the interval check. Accepted readings update the widget, the running average
     * and the alerts.
     */
    public void processHeartRate(Context context, int heartRate, boolean force) {
        // The window is 15000 ms in continuous mode, otherwise the interval in whole seconds minus
        // 5 s; 2 minutes gives 115000 ms. A reading from the next scheduled run is therefore
        // accepted even if it arrives up to 5 s early.
        long lastReadingTime = this.lastReadingTime;
        // readings arriving sooner than the measuring interval only refresh the widget
        if (lastReadingTime != 0L && !force
                && Math.abs(lastReadingTime - System.currentTimeMillis())
                < (continuous ? 15000 : (int) (minutes * 60.0) * 1000 - 5000)) {
            // While throttled, the widget still shows the fresh value if the monitor is off; the
            // stored heartRate is left unchanged.
            if (!enabled && this.heartRate != heartRate) {
                MiBandToolsWidget.updateWidget(context, null, null, null, null, "" + heartRate);
            }
        } else {
            this.lastReadingTime = System.currentTimeMillis();
            if (this.heartRate != heartRate) {
                this.heartRate = heartRate;
                MiBandToolsWidget.updateWidget(context, null, null, null, null, "" + heartRate);
            }
            if (isEnabled() && heartRate > 0) {
                // Incremental mean: an average of 70 over 4 readings followed by a reading of 80
                // gives (70*4+80)/5 = 72.
                double average = this.averageHeartRate;
                long count = this.readingCount;
                long newCount = count + 1L;
                this.readingCount = newCount;
                this.averageHeartRate = (average * count + heartRate) / newCount;
                int numberOfReadings = this.numberOfReadings;
                // The first check happens when the count reaches numberOfReadings. The count then
                // restarts at 1, with the average kept as one sample, so with 5 readings each
                // later check comes 5 readings on, when the count reaches 6.
                if (newCount > numberOfReadings || !notified && newCount == numberOfReadings) {
                    HeartRateAlert alert;
                    // High takes precedence. At most one alert is shown per check, and none when
                    // the average lies between the thresholds or the matching alert is off.
                    if (this.highHeartRateNotification.isEnabled()
                            && this.averageHeartRate > this.highHeartRateNotification.getThreshold()) {
                        alert = this.highHeartRateNotification;
                        alert.show(context, notificationArea, this.averageHeartRate);
                    } else if (lowHeartRateNotification.isEnabled()
                            && this.averageHeartRate < lowHeartRateNotification.getThreshold()) {
                        alert = lowHeartRateNotification;
                        alert.show(context, notificationArea, this.averageHeartRate);
                    }
                    this.readingCount = 1L;
                    notified = true;
                }
                // Spoken for each accepted positive reading while enabled, whether or not an alert
                // fired.
                Notifier.speakIf(useTextToSpeech,
                        context.getString(R.string.text_to_speech_heart_rate, Integer.valueOf(heartRate)));
            }
        }
        // This broadcast and the data entry below run for every call, throttled or not; a 0 (no
        // reading) is not stored.
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("heartRateProcess").putExtra("rate", heartRate));
        // heart rate update for Sleep as Android
        if (context != null
                && FeatureManager.getInstance().isSleepAsAndroidEnabled()
                && heartRate > 0) {
            // Only positive values go to the sleep-tracking app, as a one-element float array.
            context.sendBroadcast(SleepAsAndroidReceiver.createIntent("com.urbandroid.sleep.watch.HR_DATA_UPDATE")
                    .putExtra("DATA", new float[]{heartRate}));
        }
        if (heartRate > 0) {
            FeatureManager.getInstance().getHeartRateData().add(heartRate);
        }
        // Unlike the data entry above, this also forwards 0.
        settings.AppSettings.getInstance().getEventConfig().sendHeartRate(heartRate);
    }

    public int getHeartRate() {
        return heartRate;
    }

    public boolean isGoogleFitAllowed() {
        // Requires both the saved switch and the fitness permissions; the switch alone is not
        // enough.
        return isGoogleFit() && PermissionUtils.hasPermission(PermissionUtils.GOOGLE_FIT_PERMISSIONS);
    }

    public void setMaximumRate(int maximumRate) {
        this.maximumRate = maximumRate;
    }

    /**
     * Changes only the flag: nothing is saved, announced or rescheduled, unlike setEnabled.
     */
    public void setEnabledFlag(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Saves, announces and notifies the service and screens only when given a context, then always
     * restarts scheduling. For a disabled monitor that restart only cancels the alarm and clears
     * the averaging.
     */
    public void setEnabled(Context context, boolean enabled, boolean showMessage) {
        this.enabled = enabled;
        if (context != null) {
            FeatureManager.getInstance().saveSettings();
            if (showMessage) {
                int messageId;
                if (enabled) {
                    if (!continuous) {
                        // A time range is mentioned only when start and end differ; otherwise the
                        // message ends with a period.
                        String between = getStartTime() != getEndTime()
                                ? " " + context.getString(R.string.heart_rate_continuous_monitor_started_between,
                                DateUtils.formatTime(context, DateUtils.toTimeOfDayOnEpoch(getStartTime())),
                                DateUtils.formatTime(context, DateUtils.toTimeOfDayOnEpoch(getEndTime())))
                                : ".";
                        Toaster.showToast(context,
                                AddressFilter.getPluralString(context,
                                        R.string.heart_rate_continuous_monitor_started_singular,
                                        R.string.heart_rate_continuous_monitor_started,
                                        minutes)
                                        + between, true);
                    } else {
                        messageId = R.string.heart_rate_continuous_monitor_started_continuous;
                        Toaster.showToast(context, messageId, true);
                    }
                } else {
                    messageId = continuous
                            ? R.string.heart_rate_continuous_monitor_stopped : R.string.heart_rate_monitor_stopped;
                    Toaster.showToast(context, messageId, true);
                }
            }
            // Asks the service to refresh its ongoing notification, passing no title.
            MiBandManagerService.sendCommand(new Intent("update_notification")
                    .putExtra("title", (String) null));
            // The screens that offer to start or stop the monitor show the new state
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("toggle_heart_rate"));
        }
        // Without a caller's context the runs are scheduled through the application's.
        startFeature(context != null ? context : MiBandToolsApplication.getContext());
    }

    public void setImprovedMeasuring(boolean improvedMeasuring) {
        this.improvedMeasuring = improvedMeasuring;
    }

    public boolean isUseTextToSpeech() {
        return useTextToSpeech;
    }

    public HeartRateAlert getHighHeartRateNotification() {
        return highHeartRateNotification;
    }

    public void setBetweenDays(int betweenDays) {
        this.betweenDays = betweenDays;
    }

    public int getMaximumRate() {
        // Reports 190 until setAge or setMaximumRate stores a nonzero value.
        int maximumRate = this.maximumRate;
        return maximumRate == 0 ? 190 : maximumRate;
    }

    public void setChartSummary(boolean chartSummary) {
        this.chartSummary = chartSummary;
    }

    public void setNotificationArea(boolean notificationArea) {
        this.notificationArea = notificationArea;
    }

    public boolean isGoogleFit() {
        return googleFit;
    }

    /** The Google Fit helper's name for the switch: on, with its permission granted. */
    public boolean isGoogleFitEnabled() {
        return isGoogleFitAllowed();
    }

    public void setGoogleFitEnabled(boolean googleFit) {
        setGoogleFit(googleFit);
    }

    /**
     * When no device is available it does nothing, not even record the state. Only a change from
     * not charging to charging sends the read request with the close flag; repeated calls with the
     * same state just rebuild or cancel the notification.
     */
    public void setCharging(Context context, boolean charging) {
        if (!FeatureManager.getInstance().isDeviceAvailable()) {
            return;
        }
        if (charging && !this.charging) {
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent("read")
                            .putExtra("heart_rate", true)
                            .putExtra("continuous", continuous)
                            .putExtra("close", true));
        }
        this.charging = charging;
        // The notification appears only for an enabled monitor; any other combination cancels it,
        // so disabling while charging removes it on the next call.
        if (charging && isEnabled()) {
            NotificationManagerCompat.from(context)
                    .notify(NOTIFICATION_ID, buildChargingNotification(context));
        } else {
            NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
        }
    }

    public void stopReading(Context context, boolean clearAveraging) {
        // Clears the last reading's time, so the next processHeartRate call always accepts its
        // reading, and, when asked, all averaging state.
        AlarmScheduler.cancelAlarm(context, getPendingIntent(context));
        // startFeature passes false only for scheduled runs, so the running average carries over
        // from one alarm to the next.
        if (clearAveraging) {
            averageHeartRate = 0.0;
            readingCount = 0L;
            notified = false;
        }
        lastReadingTime = 0L;
    }

    public void setMinutes(double minutes) {
        this.minutes = minutes;
    }

    /**
     * Stores the value without the widget refresh, averaging or forwarding that processHeartRate
     * performs.
     */
    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }
}

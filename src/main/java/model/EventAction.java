/*
 * Holds one band-event binding as fields that Gson reads and writes under their @SerializedName
 * keys, and carries it out in performAction, which switches on the action and reads only the
 * options that action needs. Every setter stores its value and then calls changed(), which saves
 * the whole settings store unless auto-save was turned off. The two sensor-control actions work in
 * two calls: called with count -1 they park themselves as the active profile's pending action, and
 * a later call with the press count does the work. The torch flag is static, so all instances
 * share it.
 */
package model;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;

import com.google.gson.annotations.SerializedName;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import action.ActionType;
import alarm.NotificationBuilderHandler;
import cz.fendezo.mibandtools.MiBandToolsApplication;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.service.MiBandNotificationService;
import event.EventType;
import helper.MediaSoundHelper;
import helper.PackageHelper;
import profile.ButtonProfileManager;
import profile.Profile;
import settings.AppSettings;
import util.AlarmScheduler;
import util.Notifier;
import util.Toaster;
import utils.DateUtils;
import utils.ListUtils;
import utils.TorchUtils;

/**
 * What one band event does: the event and its press count (index), the action and the action's
 * options. Running it performs the action through the phone's API that it names; with speech on,
 * the action's name is spoken after it.
 */
public class EventAction {

    /**
     * Gson matches these annotation keys, not the Java names. Renaming a field keeps stored
     * profiles readable, but changing a key makes old data fall back to the initial value given
     * here, because Gson builds the object with the no-arg constructor.
     */
    @SerializedName("event")
    private EventType event = EventType.BUTTON;
    /**
     * The press count that selects this entry; getCount and getDescription read the same field.
     */
    @SerializedName("index")
    private int index;
    /**
     * NO_ACTION falls to the default case and does nothing, though with speech on its name is
     * still spoken.
     */
    @SerializedName("action")
    private ActionType action = ActionType.NO_ACTION;
    /**
     * When false, performAction returns before any case and before speech.
     */
    @SerializedName("enabled")
    private boolean enabled = true;
    @SerializedName("textToSpeech")
    private boolean textToSpeech;
    @SerializedName("customSpeech")
    private String customSpeech;
    @SerializedName("applicationPackage")
    private String applicationPackage;
    @SerializedName("mediaLaunch")
    private boolean mediaLaunch;
    @SerializedName("bell")
    private String bellValue;
    @SerializedName("profileId")
    private String profileId;
    /**
     * Compared with an alarm's repeat minutes in TIMER_START; 5 unless set.
     */
    @SerializedName("timer")
    private int timerValue = 5;
    /**
     * Passed unchanged to NapReceiver.scheduleNap; 20 unless set.
     */
    @SerializedName("nap")
    private int napValue = 20;
    @SerializedName("broadcast")
    private String broadcastValue;
    @SerializedName("broadcastPackage")
    private String broadcastPackage;
    @SerializedName("contact")
    private String contact;
    @SerializedName("httpUrl")
    private String httpUrl;
    /**
     * Passed straight to setRequestMethod; only the exact text "POST" sends a body.
     */
    @SerializedName("httpMethod")
    private String httpMethod = "GET";
    @SerializedName("httpHeaders")
    private String httpHeaders;
    @SerializedName("httpBody")
    private String httpBody;

    /**
     * transient keeps Gson from storing or reading it, so a loaded entry starts with the
     * initializer's true.
     */
    private transient boolean autoSave = true;

    /**
     * Static, so it is shared by every EventAction and flips on each FLASHLIGHT run, whichever
     * entry ran before. It holds this class's own view of the torch and is never read back from
     * the camera.
     */
    private static boolean torchOn;

    /** Runs the action; count is the press count a pending action waited for, -1 for none. */
    public void performAction(int count) {
        Context context = MiBandToolsApplication.getContext();
        // With the entry disabled or no application context, nothing runs and nothing is spoken.
        if (!enabled || context == null)
            return;
        switch (action) {
            case MEDIA_CONTROL_PLAY_PAUSE:
                MediaSoundHelper.sendPlayPause(context, applicationPackage, mediaLaunch);
                break;
            case MEDIA_CONTROL_NEXT_TRACK:
                MediaSoundHelper.sendNext(context, applicationPackage, mediaLaunch);
                break;
            case MEDIA_CONTROL_PREVIOUS_TRACK:
                MediaSoundHelper.sendPrevious(context, applicationPackage, mediaLaunch);
                break;
            case MEDIA_CONTROL_PLAY:
                MediaSoundHelper.sendPlay(context, applicationPackage, mediaLaunch);
                break;
            case MEDIA_CONTROL_STOP:
                MediaSoundHelper.sendStop(context, applicationPackage, mediaLaunch);
                break;
            case MEDIA_CONTROL_TRACK_SENSOR_CONTROL:
            case VOLUME_CONTROL_VOLUME_SENSOR_CONTROL:
                // The action waits for the next presses: one goes up (next track), more go down
                // (previous track).
                if (count < 0) {
                    // The entry stores itself on the profile active right now and returns before
                    // the speech step; nothing else happens until it is called again with a count
                    // of 0 or more.
                    AppSettings.getInstance().getButtonProfileManager().getActiveButtonProfile().setPendingAction(this);
                    return;
                }
                // Counts of 0 or 1 mean up (next track, or volume up), and 2 or more mean down; a
                // count of 3 gives previous track or volume down.
                boolean up = count <= 1;
                if (action == ActionType.VOLUME_CONTROL_VOLUME_SENSOR_CONTROL && up)
                    MediaSoundHelper.raiseMusicVolume(context, true);
                else if (action == ActionType.VOLUME_CONTROL_VOLUME_SENSOR_CONTROL)
                    MediaSoundHelper.lowerMusicVolume(context, true);
                else if (up)
                    MediaSoundHelper.sendNext(context, applicationPackage, mediaLaunch);
                else
                    MediaSoundHelper.sendPrevious(context, applicationPackage, mediaLaunch);
                break;
            case TOGGLE_HEART_RATE:
                features.HeartRateMonitorFeature heartRate = manager.FeatureManager.getInstance().getHeartRateMonitorFeature();
                // Flips whatever state the monitor reports now, so two runs in a row bring it
                // back.
                heartRate.setEnabled(context, !heartRate.isEnabled(), true);
                break;
            case VOLUME_CONTROL_VOLUME_UP:
                MediaSoundHelper.raiseMusicVolume(context, true);
                break;
            case VOLUME_CONTROL_VOLUME_DOWN:
                MediaSoundHelper.lowerMusicVolume(context, true);
                break;
            case VOLUME_CONTROL_VOLUME_MUTE:
                MediaSoundHelper.toggleMusicMute(context);
                break;
            case SWITCH_PROFILE:
                // The profile is found by id and then activated by name. An id that matches no
                // profile, including a null profileId, leaves the active profile unchanged.
                ButtonProfileManager manager = AppSettings.getInstance().getButtonProfileManager();
                Profile profile = ListUtils.findFirst(manager.getButtonProfiles(), p -> p.getId().equals(profileId));
                if (profile != null)
                    manager.setActiveButtonProfile(profile.getName());
                break;
            case PHONE_BELL:
                // Plays the phone's default ringtone on the ring stream.
                MediaSoundHelper.playUri(context, AudioManager.STREAM_RING, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), false, true);
                break;
            case PHONE_VIBRATE:
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
                break;
            case TEXT_TO_SPEECH:
                // The closing speakIf skips this action, so the spoken text isn't followed by the
                // action's name.
                Notifier.speak(customSpeech);
                break;
            case APPLICATION:
                if (applicationPackage != null)
                    PackageHelper.launchApp(context, applicationPackage);
                break;
            // Builds a tel: URI from the stored number. ACTION_CALL dials at once, and a missing
            // app or permission is swallowed in start().
            case CONTACT:
                if (contact != null)
                    start(context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact)));
                break;
            case TAKE_PHOTO:
                start(context, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
                break;
            case SEND_BROADCAST:
                // A null broadcastPackage leaves the intent unrestricted, so any matching receiver
                // gets it; with a package set, only that app does.
                if (broadcastValue != null)
                    context.sendBroadcast(new Intent(broadcastValue).setPackage(broadcastPackage));
                break;
            case VOICE_ASSISTANT:
                start(context, new Intent(Intent.ACTION_VOICE_COMMAND));
                break;
            case HTTP_REQUEST:
                // Runs on its own thread, since Android refuses network calls on the main thread;
                // performAction returns at once and never sees the result.
                new Thread(this::sendHttpRequest).start();
                break;
            case TAKE_A_NAP:
                alarm.NapReceiver.scheduleNap(context, napValue);
                break;
            case TIMER_START:
                // The alarm list's timer of this length (a new one if there is none) starts now.
                Alarm timer = ListUtils.findFirst(AppSettings.getInstance().getAlarms(), a -> a.isRepeatModeFive() && a.getRepeatMinutes() == timerValue);
                // An alarm matches by repeat mode five and equal minutes. With timerValue 5, an
                // existing 5-minute timer is restarted rather than a second one being added.
                if (timer == null) {
                    timer = new Alarm();
                    timer.setRepeatMode(5);
                    timer.setRepeatMinutes(timerValue);
                }
                // The time is set to now on every run, so a running timer starts over.
                timer.setTime(System.currentTimeMillis());
                timer.setEnabled(true);
                AppSettings.getInstance().saveAlarm(timer);
                AlarmScheduler.schedule(context, timer);
                break;
            case TIMER_SHOW_REMAINING:
                // The first enabled mode-five alarm counts as the running timer. The time until
                // its next ring goes to the band as short text.
                Alarm running = ListUtils.findFirst(AppSettings.getInstance().getAlarms(), a -> a.isRepeatModeFive() && a.isEnabled());
                if (running != null)
                    new NotificationBuilderHandler().setUriPattern("timer://**").resetDefaults()
                            .setBandText(true, DateUtils.formatDurationShort(running.getNextTime(System.currentTimeMillis()), true, true), 1).alert(context);
                break;
            case TIMER_STOP:
                Alarm stopped = ListUtils.findFirst(AppSettings.getInstance().getAlarms(), a -> a.isRepeatModeFive() && a.isEnabled());
                // Only the first enabled timer stops. It is saved, then handed to AlarmScheduler
                // again with enabled false.
                if (stopped != null) {
                    stopped.setEnabled(false);
                    AppSettings.getInstance().save();
                    AlarmScheduler.schedule(context, stopped);
                }
                break;
            case SHOW_LAST_NOTIFICATION:
                MiBandNotificationService.sendLast();
                break;
            case MARK_LAST_AS_READ:
                MiBandNotificationService.cancelLast();
                break;
            case TOGGLE_VIBRATIONS:
                // Reads, inverts and stores the setting, then shows a toast for the new state.
                boolean vibrations = !AppSettings.getInstance().isVibrationEnabled();
                AppSettings.getInstance().setVibrationEnabled(vibrations);
                Toaster.showToast(context, vibrations ? R.string.event_action_vibrations_on : R.string.event_action_vibrations_off, true);
                break;
            case SLEEP_AS_ANDROID_START_TRACKING:
                // Asks the sleep tracker, through its broadcast action, to start tracking.
                context.sendBroadcast(cz.fendezo.mibandtools.integration.SleepAsAndroidReceiver.createIntent("com.urbandroid.sleep.alarmclock.START_SLEEP_TRACK"));
                break;
            case FLASHLIGHT:
                CameraManager camera = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                try {
                    torchOn = !torchOn;
                    // Uses the first camera id listed. Any exception here, such as on a phone with
                    // no camera, is swallowed.
                    TorchUtils.setTorch(camera, camera.getCameraIdList()[0], torchOn);
                } catch (Exception ignored) {
                    // no camera: no torch
                }
                break;
            default:
                break;
        }
        // Reached after every case that breaks, but not after the early returns above. The
        // action's name is spoken when speech is on, except for TEXT_TO_SPEECH, which already
        // spoke its own text.
        Notifier.speakIf(textToSpeech && action != ActionType.TEXT_TO_SPEECH, action.getName());
    }

    /**
     * Same as performAction with the same count.
     */
    public void execute(int count) {
        performAction(count);
    }

    /**
     * Adds the new-task flag because the context is the application, not an activity, and Android
     * requires that flag there.
     */
    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (RuntimeException ignored) {
            // no app for it, or no permission
        }
    }

    /** Sends the request with its headers ("Name: value", one a line) and, for POST, its body. */
    private void sendHttpRequest() {
        try {
            // A null or malformed httpUrl throws here and lands in the catch, so nothing is sent.
            HttpURLConnection connection = (HttpURLConnection) new URL(httpUrl).openConnection();
            connection.setRequestMethod(httpMethod);
            // The line "Content-Type: application/json" gives name Content-Type and value
            // application/json. Splitting at the first colon keeps values that contain colons
            // whole, and lines without a colon are skipped.
            if (httpHeaders != null)
                for (String line : httpHeaders.split("\n"))
                    if (line.contains(":"))
                        connection.setRequestProperty(line.substring(0, line.indexOf(':')).trim(), line.substring(line.indexOf(':') + 1).trim());
            // Any method other than POST ignores httpBody.
            if ("POST".equals(httpMethod) && httpBody != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(httpBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Reading the response code sends the request and waits for the answer, which is then
            // dropped.
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception ignored) {
            // no network or a wrong address: nothing happens
        }
    }

    /** Each change is saved with the profiles, unless auto-save is off. */
    private void changed() {
        // Each save writes the whole settings store, so a caller editing many fields can turn
        // auto-save off first.
        if (autoSave)
            AppSettings.getInstance().save();
    }

    public EventType getEvent() {
        return event;
    }

    /**
     * Same field as getEvent.
     */
    public EventType getTrigger() {
        return event;
    }

    public void setEvent(EventType event) {
        this.event = event;
        changed();
    }

    public int getIndex() {
        return index;
    }

    /**
     * Same value as getIndex.
     */
    public int getCount() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        changed();
    }

    public ActionType getAction() {
        return action;
    }

    /**
     * Same field as getAction.
     */
    public ActionType getTarget() {
        return action;
    }

    public void setAction(ActionType action) {
        this.action = action;
        changed();
    }

    /**
     * Goes through setAction, so it saves too.
     */
    public void setCommand(ActionType action) {
        setAction(action);
    }

    /** The row's first icon: the event's. */
    public int getIconResId() {
        // Returns the same drawable whatever the event type is.
        return cz.fendezo.mibandtools.R.drawable.ic_touch_app_white_48dp;
    }

    public String getName() {
        return action.getName();
    }

    /** The press count that runs it, such as "Pressed 2 times". */
    public String getDescription() {
        // index both picks the plural form and is the number formatted into it, so 2 yields the
        // plural text with 2. Needs the application context to be set; there is no null check
        // here.
        return MiBandToolsApplication.getContext().getResources().getQuantityString(cz.fendezo.mibandtools.R.plurals.event_action_count, index, index);
    }

    public int getActionIcon() {
        return action.getIconResId();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        changed();
    }

    public void setAutoSave(boolean autoSave) {
        // Doesn't save. Turning auto-save back on writes nothing until the next setter runs.
        this.autoSave = autoSave;
    }

    public boolean isTextToSpeech() {
        return textToSpeech;
    }

    public void setTextToSpeech(boolean textToSpeech) {
        this.textToSpeech = textToSpeech;
        changed();
    }

    public String getCustomSpeech() {
        return customSpeech;
    }

    public void setCustomSpeech(String customSpeech) {
        this.customSpeech = customSpeech;
        changed();
    }

    public String getApplicationPackage() {
        return applicationPackage;
    }

    public void setApplicationPackage(String applicationPackage) {
        this.applicationPackage = applicationPackage;
        changed();
    }

    public boolean isMediaLaunch() {
        return mediaLaunch;
    }

    public void setMediaLaunch(boolean mediaLaunch) {
        this.mediaLaunch = mediaLaunch;
        changed();
    }

    public String getBellValue() {
        return bellValue;
    }

    public void setBellValue(String bellValue) {
        this.bellValue = bellValue;
        changed();
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
        changed();
    }

    public int getTimerValue() {
        return timerValue;
    }

    public void setTimerValue(int timerValue) {
        this.timerValue = timerValue;
        changed();
    }

    public int getNapValue() {
        return napValue;
    }

    public void setNapValue(int napValue) {
        this.napValue = napValue;
        changed();
    }

    public String getBroadcastValue() {
        return broadcastValue;
    }

    public void setBroadcastValue(String broadcastValue) {
        this.broadcastValue = broadcastValue;
        changed();
    }

    public String getBroadcastPackage() {
        return broadcastPackage;
    }

    public void setBroadcastPackage(String broadcastPackage) {
        this.broadcastPackage = broadcastPackage;
        changed();
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
        changed();
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
        changed();
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
        changed();
    }

    public String getHttpHeaders() {
        return httpHeaders;
    }

    public void setHttpHeaders(String httpHeaders) {
        this.httpHeaders = httpHeaders;
        changed();
    }

    public String getHttpBody() {
        return httpBody;
    }

    public void setHttpBody(String httpBody) {
        this.httpBody = httpBody;
        changed();
    }
}

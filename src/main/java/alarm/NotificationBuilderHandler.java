/*
 * Collects, through chained setters, which parts of an alert are on and their timings, then plays
 * all of them at once in alert. The phone parts run on the device: a one-second vibration, and the
 * default alarm ringtone on the alarm stream, started after a delay posted to the main thread.
 * Each enabled band part goes out as its own band notification keyed by the URI pattern. The
 * repeat count and interval are only stored here; the caller schedules the repeats.
 */
package alarm;

import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import filter.BaseFilter;
import filter.NotificationSettings;
import helper.MediaSoundHelper;

/**
 * The alert of something that rings: on the phone (vibration, alarm sound, light) and on the band
 * (vibration, a text, or its LED in a colour), each only as enabled, and how often it repeats.
 */
public class NotificationBuilderHandler {

    /**
     * Used as the key of every band notification that alert sends.
     */
    private String uriPattern;
    private boolean vibrate;
    private boolean sound;
    private int soundDelay;
    private boolean light;
    private boolean bandLed;
    private int ledColor;
    private int ledRepeat;
    private int ledOnTime;
    private int ledOffTime;
    private boolean bandVibration;
    private int vibrationCount;
    private int vibrationLength;
    private int vibrationDelay;
    private boolean bandText;
    private String text;
    private int textCount;
    private int repeatCount;
    private int repeatInterval;

    public NotificationBuilderHandler setUriPattern(String uriPattern) {
        this.uriPattern = uriPattern;
        return this;
    }

    /** Nothing enabled, no repeat. */
    public NotificationBuilderHandler resetDefaults() {
        // Only the enable flags and the repeat count are cleared. Text, colour, timings and the
        // repeat interval keep their earlier values.
        vibrate = sound = light = bandLed = bandVibration = bandText = false;
        repeatCount = 0;
        return this;
    }

    public NotificationBuilderHandler setVibrateEnabled(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /** The alarm sound, after the delay (ms). */
    public NotificationBuilderHandler setSoundEnabled(boolean sound, int delay) {
        this.sound = sound;
        this.soundDelay = delay;
        return this;
    }

    public NotificationBuilderHandler setLightEnabled(boolean light) {
        this.light = light;
        return this;
    }

    /**
     * The LED settings reach band as count, length and delay. The LED blinks ledRepeat times,
     * staying on for onTime and off for offTime, in the given colour.
     */
    public NotificationBuilderHandler setBandLed(boolean enabled, boolean custom, int defaultColor, boolean fade, int fadeTime, int count,
                                                 int brightness, int length, String pattern, int delay, int color, int mode,
                                                 int repeat, int onTime, int offTime) {
        this.bandLed = enabled;
        this.ledColor = color;
        this.ledRepeat = repeat;
        this.ledOnTime = onTime;
        this.ledOffTime = offTime;
        return this;
    }

    public NotificationBuilderHandler setBandVibration(boolean enabled, int count, int length, int delay) {
        this.bandVibration = enabled;
        this.vibrationCount = count;
        this.vibrationLength = length;
        this.vibrationDelay = delay;
        return this;
    }

    public NotificationBuilderHandler setBandText(boolean enabled, String text, int count) {
        this.bandText = enabled;
        this.text = text;
        this.textCount = count;
        return this;
    }

    public NotificationBuilderHandler setRepeat(boolean enabled, int count, int interval) {
        // A disabled repeat forces the count to 0, so the receiver's loop gives a single alert.
        // The interval is stored either way.
        this.repeatCount = enabled ? count : 0;
        this.repeatInterval = interval;
        return this;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getRepeatInterval() {
        return repeatInterval;
    }

    /** One alert, on the phone and on the band. */
    public void alert(Context context) {
        if (vibrate)
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
        if (sound)
            new Handler(Looper.getMainLooper()).postDelayed(() -> MediaSoundHelper.playUri(context, AudioManager.STREAM_ALARM,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), false, false), soundDelay);
        if (bandVibration)
            band(BaseFilter.MODE_ICON, vibrationCount, vibrationLength, vibrationDelay, 0, null);
        // Band text reuses the band vibration's length and delay. Those values come from
        // setBandVibration even when band vibration itself is off.
        if (bandText)
            band(BaseFilter.MODE_TEXT, textCount, vibrationLength, vibrationDelay, 0, text);
        if (bandLed)
            band(BaseFilter.MODE_ICON, ledRepeat, ledOnTime, ledOffTime, ledColor, null);
    }

    private void band(int mode, int count, int length, int delay, int color, String text) {
        // A colour of 0 marks a vibration or text notification, since the first setVibration
        // argument is true only then. A nonzero LED colour sends it with that flag false. Each
        // call builds and sends a fresh settings object.
        new NotificationSettings().setKey(uriPattern).setEnabled(true)
                .setVibration(color == 0, false, mode, false, 0, false, false, 0, false, 0, null, 0, count, length, delay)
                .setColor(color, count, length, delay, true).withText(text).send();
    }
}

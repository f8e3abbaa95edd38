/*
 * Plays sounds and simulates hardware media keys on Android, and changes or mutes audio stream
 * volumes, all through static methods that share one cached AudioManager and one MediaPlayer.
 * Media key requests go from the public send methods through sendMediaKey. That path tries a
 * stored PendingIntent first, then either the system dispatcher or an ordered ACTION_MEDIA_BUTTON
 * broadcast. Playback goes through resetPlayer, setDataSource and startPlayback. With max volume,
 * the stream's volume is saved first and put back on completion or by stopPlayback.
 */
package helper;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.util.SparseArray;
import android.view.KeyEvent;

import cz.fendezo.mibandtools.receiver.MiBandPhoneStateReceiver;

import java.io.IOException;

/**
 * Media key, playback and stream volume helpers.
 */
public class MediaSoundHelper {

    /**
     * Filled on the first getAudioManager call and reused after that, so later calls may pass a
     * null context.
     */
    private static AudioManager audioManager;

    /**
     * Set only when this class muted the ring stream itself, so unmuteRing undoes only its own
     * mute and never a mute the user set.
     */
    private static boolean ringMuted;
    private static boolean musicMuted;

    /**
     * Original volume per stream type, held from rememberVolume until restoreStreamVolume removes
     * it.
     */
    private static SparseArray<Integer> savedVolumes;
    private static MediaPlayer mediaPlayer;
    /**
     * Stream that was raised to max by the current playback, or -1 when none is; stopPlayback
     * reads it.
     */
    private static int maxVolumeStream = -1;

    /**
     * Media key PendingIntents keyed by key code; an entry is removed once sending it fails.
     */
    private static SparseArray<PendingIntent> mediaKeyIntents;


    /**
     * Mutes current ringtone (used by phone call receivers).
     *
     * @param context a context
     */
    public static synchronized void muteRing(Context context) {
        // A null context is accepted only when the manager is already cached, because
        // getAudioManager would need the context to create it.
        if (context == null && audioManager == null) {
            return;
        }

        if (!MiBandPhoneStateReceiver.isRinging()) {
            return;
        }

        if (ringMuted) {
            return; // already muted
        }

        // On API 23+ the stream's current mute state is checked first, so an already muted ring
        // leaves ringMuted false and unmuteRing does nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!getAudioManager(context).isStreamMute(AudioManager.STREAM_RING)) {
                ringMuted = true;
                getAudioManager(context).adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0);
            }
        } else {
            ringMuted = true;
            getAudioManager(context).setStreamMute(AudioManager.STREAM_RING, true);
        }
    }

    /**
     * Puts back unmuted ringtone (used by phone call receivers).
     *
     * @param context a context
     */
    @SuppressWarnings("deprecation")
    public static synchronized void unmuteRing(Context context) {
        if (context == null && audioManager == null) {
            return;
        }
        // The flag keeps this from unmuting a ring that this class did not mute.
        if (!ringMuted) {
            return; // already unmuted
        }

        if (Build.VERSION.SDK_INT >= 23) {
            getAudioManager(context).adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_UNMUTE, 0);
        } else {
            getAudioManager(context).setStreamMute(AudioManager.STREAM_RING, false);
        }
        ringMuted = false;
    }

    /**
     * Emulates Play/Pause button pressed.
     *
     * @param context a context
     * @param destination if non-empty, sends KeyEvent to this package
     */
    public static void sendPlayPause(Context context, String destination, boolean includeServiceBlacklist) {
        sendMediaKey(context, destination, includeServiceBlacklist, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }

    /**
     * Emulates Stop button pressed.
     *
     * @param context a context
     * @param destination if non-empty, sends KeyEvent to this package
     */
    public static void sendStop(Context context, String destination, boolean includeServiceBlacklist) {
        sendMediaKey(context, destination, includeServiceBlacklist, KeyEvent.KEYCODE_MEDIA_STOP);
    }

    /**
     * Emulates Play button pressed.
     *
     * @param context a context
     * @param destination if non-empty, sends KeyEvent to this package
     */
    public static void sendPlay(Context context, String destination, boolean includeServiceBlacklist) {
        sendMediaKey(context, destination, includeServiceBlacklist, KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    /**
     * Emulates Next button pressed.
     *
     * @param context a context
     * @param destination if non-empty, sends KeyEvent to this package
     */
    public static void sendNext(Context context, String destination, boolean includeServiceBlacklist) {
        sendMediaKey(context, destination, includeServiceBlacklist, KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    /**
     * Emulates Previous button pressed.
     *
     * @param context a context
     * @param destination if non-empty, sends KeyEvent to this package
     */
    public static void sendPrevious(Context context, String destination, boolean includeServiceBlacklist) {
        sendMediaKey(context, destination, includeServiceBlacklist, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    /**
     * Below API 19, an empty destination falls through to the broadcast path, and findComponent
     * then gets the empty destination.
     */
    private static void sendMediaKey(Context context, String destination, boolean includeServiceBlacklist, int keyCode) {
        if (context == null)
            return;

        // On API 19+ with no target package, the key goes to dispatchMediaKey, which tries the
        // stored PendingIntent and then AudioManager.
        if (util.TextUtil.isEmpty(destination)) {
            if (Build.VERSION.SDK_INT >= 19) {
                // no destination: dispatch through the system
                dispatchMediaKey(context, keyCode);
                return;
            }
        }

        // The stored PendingIntent is tried, and the broadcast below is still sent whatever its
        // result.
        trySendMediaKey(context, keyCode);
        // The target app is started first when it is not running, so its media button receiver
        // exists.
        if (util.TextUtil.isNotEmpty(destination) && includeServiceBlacklist && !PackageHelper.isAppRunning(context, destination)) {
            PackageHelper.launchApp(context, destination);
        }

        ComponentName component = PackageHelper.findComponent(context, destination, Intent.ACTION_MEDIA_BUTTON);

        // A press is a DOWN event followed by an UP event 1 ms later, both on the uptime clock
        // that KeyEvent expects.
        long eventtime = SystemClock.uptimeMillis();

        Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent downEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, keyCode, 0);
        downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
        downIntent.setComponent(component);

        Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent upEvent = new KeyEvent(eventtime + 1, eventtime + 1, KeyEvent.ACTION_UP, keyCode, 0);
        upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
        upIntent.setComponent(component);

        // Ordered broadcasts without a result receiver, so each receiver gets the event in
        // priority order.
        context.sendOrderedBroadcast(downIntent, null, null, null, -1, null, null);
        context.sendOrderedBroadcast(upIntent, null, null, null, -1, null, null);
    }

    /**
     * Restarts playback on given StreamType.
     *
     * @param context a context
     * @param streamType StreamType
     * @param uriToPlay Uri to play
     * @param shouldLoop if true infinite looping
     * @param useMaxVolume if true, plays at maximum stream volume and restores it afterwards
     */
    public static void playUri(Context context, int streamType, Uri uriToPlay, boolean shouldLoop, boolean useMaxVolume) {
        if (context == null || uriToPlay == null)
            return;
        try {
            // The player has to be in the idle state before setDataSource, so it is created or
            // stopped and reset first.
            resetPlayer();
            mediaPlayer.setDataSource(context, uriToPlay);
            startPlayback(context, streamType, shouldLoop, useMaxVolume);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Restarts playback on given StreamType.
     *
     * @param context a context
     * @param streamType StreamType
     * @param assetFile location within assets/
     * @param shouldLoop if true infinite looping
     * @param useMaxVolume if true, plays at maximum stream volume and restores it afterwards
     */
    public static void playAsset(Context context, int streamType, String assetFile, boolean shouldLoop, boolean useMaxVolume) {
        if (context == null || context.getAssets() == null || assetFile == null)
            return;
        // The descriptor is closed when the block ends; prepare has already read the data by then.
        try (AssetFileDescriptor afd = context.getAssets().openFd(assetFile)) {
            resetPlayer();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            startPlayback(context, streamType, shouldLoop, useMaxVolume);
        } catch (Throwable ignored) {
        }
    }

    private static void startPlayback(Context context, int streamType, boolean shouldLoop, boolean useMaxVolume) throws IOException {
        mediaPlayer.setAudioStreamType(streamType);
        // prepare is synchronous. If it throws, the caller swallows the error and the volume is
        // never raised, because raising happens after this line.
        mediaPlayer.prepare();
        if (useMaxVolume) {
            // The save comes before the raise. rememberVolume keeps only the first saved value, so
            // with volume 5 and max 15 it stores 5, and a second max-volume play still restores 5,
            // not 15.
            rememberVolume(context, streamType);
            setStreamToMaxVolume(context, streamType);
        }
        // Recorded so that stopPlayback can restore the volume when playback is stopped early or
        // is looping.
        maxVolumeStream = useMaxVolume ? streamType : -1;
        mediaPlayer.setOnCompletionListener(player -> onPlaybackCompleted(useMaxVolume, context, streamType, player));
        mediaPlayer.setLooping(shouldLoop);
        mediaPlayer.start();
    }

    /**
     * Releases the player and clears the field, so the next play builds a fresh MediaPlayer.
     * maxVolumeStream is left set, but the later restore finds no saved entry and does nothing.
     */
    private static void onPlaybackCompleted(boolean useMaxVolume, Context context, int streamType, MediaPlayer player) {
        if (useMaxVolume) {
            restoreStreamVolume(context, streamType);
        }
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Stops the current playback.
     */
    public static void stopPlayback() {
        // stop can throw when the player is in the wrong state, for example not yet prepared; the
        // error is ignored so the volume still gets restored.
        try {
            if (null != mediaPlayer) {
                mediaPlayer.stop();
            }
        } catch (Throwable ignored) {
        }
        if (maxVolumeStream != -1) {
            // A null context works here because rememberVolume already cached the AudioManager
            // during startPlayback.
            restoreStreamVolume(null, maxVolumeStream);
            maxVolumeStream = -1;
        }
    }

    private static void resetPlayer() {
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        } else {
            try {
                mediaPlayer.stop();
            } catch (Throwable ignored) {
            }
        }
        // reset puts the player back in the idle state, whether it is new or was stopped.
        mediaPlayer.reset();
    }

    /**
     * Saves current Stream Volume.
     *
     * @param context a context
     * @param streamType StreamType
     */
    @SuppressLint("UseSparseArrays")
    public static void rememberVolume(Context context, int streamType) {
        if (null == savedVolumes)
            savedVolumes = new SparseArray<>();
        // An existing entry is never overwritten, so the value from before the first raise is
        // kept.
        if (null == savedVolumes.get(streamType)) {
            savedVolumes.put(streamType, getAudioManager(context).getStreamVolume(streamType));
        }
    }

    /**
     * Sets maximum available volume on given Stream.
     *
     * @param context a context
     * @param streamType StreamType
     */
    @SuppressWarnings("deprecation")
    public static void setStreamToMaxVolume(Context context, int streamType) {
        // Flag 0 changes the volume without showing the system volume UI.
        getAudioManager(context).setStreamVolume(streamType, getAudioManager(context).getStreamMaxVolume(streamType), 0);
    }

    /**
     * Restores stored Stream Volume.
     *
     * @param context a context
     * @param streamType StreamType
     */
    public static void restoreStreamVolume(Context context, int streamType) {
        if (null != savedVolumes) {
            Integer originalVolume = savedVolumes.get(streamType);
            if (null != originalVolume) {
                getAudioManager(context).setStreamVolume(streamType, originalVolume, 0);
                // Removing the entry lets the next rememberVolume store the volume as it is then.
                savedVolumes.remove(streamType);
            }
        }
    }

    public static void onNotificationPosted(StatusBarNotification sbn, boolean posted) {
    }

    /**
     * Returns true only when a stored PendingIntent for the key was sent. PLAY and PAUSE both use
     * the PLAY_PAUSE entry, because only that one is looked up.
     */
    private static boolean trySendMediaKey(Context context, int keyCode) {
        if (context == null)
            return false;

        boolean ret = false;

        SparseArray<PendingIntent> intents = mediaKeyIntents;
        if (intents != null) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
            }

            if (intents.get(keyCode) != null) {
                try {
                    intents.get(keyCode).send();
                    ret = true;
                } catch (Throwable t) {
                    // A failed send drops the entry, so later presses skip it and go to the
                    // fallback paths.
                    intents.remove(keyCode);
                }
            }
        }

        return ret;
    }

    private static void dispatchMediaKey(Context context, int keyCode) {
        if (context == null)
            return;

        // The system dispatcher is used only when no stored PendingIntent took the key.
        if (!trySendMediaKey(context, keyCode)) {
            if (Build.VERSION.SDK_INT >= 19) {
                AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (manager != null) {
                    long eventtime = SystemClock.uptimeMillis();
                    manager.dispatchMediaKeyEvent(new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, keyCode, 0));
                    manager.dispatchMediaKeyEvent(new KeyEvent(eventtime + 1, eventtime + 1, KeyEvent.ACTION_UP, keyCode, 0));
                }
            } else {
                sendMediaKey(context, null, false, keyCode);
            }
        }
    }


    @SuppressWarnings("deprecation")
    public static synchronized void toggleMusicMute(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            getAudioManager(context).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_TOGGLE_MUTE, 0);
        } else {
            // Below API 23 there is no toggle flag, so the mute state is tracked locally and only
            // reflects toggles made here.
            musicMuted = !musicMuted;
            getAudioManager(context).setStreamMute(AudioManager.STREAM_MUSIC, musicMuted);
        }
    }

    /**
     * The first call needs a non-null context. Each public method either checks this first or
     * relies on an earlier call having cached the manager.
     */
    private static AudioManager getAudioManager(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }


    public static void lowerMusicVolume(Context context, boolean showOnScreen) {
        if (context == null && audioManager == null) {
            return;
        }
        // Lowers the volume by one step, and shows the system volume panel only when showOnScreen
        // is set.
        getAudioManager(context).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, showOnScreen ? AudioManager.FLAG_SHOW_UI : 0);
    }

    public static void raiseMusicVolume(Context context, boolean showOnScreen) {
        if (context == null && audioManager == null) {
            return;
        }
        getAudioManager(context).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, showOnScreen ? AudioManager.FLAG_SHOW_UI : 0);
    }

    public static boolean isMusicAtMaxVolume(Context context) {
        if (context == null && audioManager == null) {
            return false;
        }
        // True only when the current index equals the stream's maximum index; for example, 15 of
        // 15 is true and 14 of 15 is false.
        return getAudioManager(context).getStreamVolume(AudioManager.STREAM_MUSIC) == getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

}

/*
 * Offers app-wide text-to-speech through static state shared by every caller. Speech requests go
 * through speak(text, handler): when the engine is ready the text is queued at once, otherwise it
 * is kept as the one pending request and initTts builds the engine, whose init callback speaks it
 * or reports it done. Handlers are kept by utterance id and called by the engine's completion
 * listener. checkTtsData and setAvailability record whether voice data passed the platform check,
 * which isAvailable reports.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;

import cz.fendezo.mibandtools.MiBandToolsApplication;

import java.util.HashMap;
import java.util.Locale;

import utils.LocaleHelper;

public class Notifier {

    private static TextToSpeech textToSpeech;
    /**
     * Set by setAvailability from the voice data check, and cleared when the check cannot start or
     * engine init fails.
     */
    private static boolean ttsAvailable = false;
    /**
     * Becomes true only in onInit with SUCCESS; until then every speak request is held as pending.
     */
    private static boolean ttsReady = false;
    private static boolean ttsDataChecked = false;
    /**
     * Lets initTts replace an engine whose init failed instead of keeping it.
     */
    private static boolean initFailed = false;
    /**
     * One slot only: a request made before init completes replaces any earlier pending text and
     * handler.
     */
    private static String pendingText = null;
    private static ArrayAdapterBase pendingHandler;
    /**
     * Guarded by synchronizing on the map itself, since the completion listener reads it as well
     * as doSpeak.
     */
    private static final HashMap<String, ArrayAdapterBase> utteranceHandlers = new HashMap<>();
    /**
     * Shared params for speech without a handler; they carry no utterance id, so no completion
     * callback is looked up.
     */
    private static HashMap<String, String> defaultParams;
    static {
        defaultParams = new HashMap<>();
        defaultParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
    }

    /**
     * Called once speech finishes, or at once when the text will not be spoken, so callers can
     * chain steps.
     */
    public static interface ArrayAdapterBase {
        public abstract void onDone();
    }

    private static HashMap<String, String> buildParams(String utteranceId) {
        // A new map per call keeps the utterance id out of the shared defaultParams.
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
        if (TextUtil.isNotEmpty(utteranceId)) {
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
        }
        return params;
    }

    public static void speakIf(final boolean enabled, final String text) {
        if (enabled) {
            speak(text);
        }
    }

    public static void checkTtsData(final Fragment fragment) {
        // The data check starts only while no result has been recorded.
        if (fragment != null && !ttsDataChecked) {
            try {
                // Request code 1 is the value setAvailability checks for.
                fragment.startActivityForResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA),
                        1);
            } catch (Throwable ex) {
                // the check could not be started, treat TTS as unavailable
                ttsAvailable = false;                        
                ttsDataChecked = true;
            }
        }
    }

    public static void setDefaultLanguage(Context appContext) {
        // Does nothing until onInit has reported success.
        if (ttsReady) {
            if (textToSpeech != null) {
                try {
                    final Locale locale = LocaleHelper.getLocale(appContext);
                    int result = textToSpeech.setLanguage(locale);
                    if (result == TextToSpeech.LANG_MISSING_DATA || 
                            result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        // fall back to US English when the language is not available
                        textToSpeech.setLanguage(Locale.US);
                    }
                } catch (Throwable exc) {}
            }
        }
    }

    public static void speak(final String text, ArrayAdapterBase handler) {
        try {
            if (ttsReady && textToSpeech != null) {
                pendingText = null;
                doSpeak(text, handler);
            } else {
                pendingText = text;
                pendingHandler = handler;
                // While an engine already exists and is still initialising, this call does nothing
                // and onInit picks up the pending text.
                initTts(MiBandToolsApplication.getContext());
            }
        } catch (Throwable ex) {}
    }

    public static void initTts(Context appContext) {
        // The engine is created once. Later calls do nothing while it exists, unless its init
        // failed, in which case it is created again.
        if ((textToSpeech == null || initFailed) && appContext != null) {
            try {
                if (textToSpeech != null) {
                    // Releases the failed engine before a new one takes its place.
                    textToSpeech.shutdown();
                }
                initFailed = false;
                // The application context is used so the engine is not bound to a shorter-lived
                // context.
                textToSpeech = new TextToSpeech(appContext.getApplicationContext(),
                        new TextToSpeech.OnInitListener() {
                            @Override
                            public void onInit(int status) {
                                ttsReady = status == TextToSpeech.SUCCESS;
                                if (!ttsReady) {
                                    // On failure the pending text is dropped, but its handler is
                                    // still called so the caller is not left waiting.
                                    initFailed = true;
                                    ttsAvailable = false;                        
                                    ttsDataChecked = true;
                                    pendingText = null;
                                    if (pendingHandler == null) {
                                        return;
                                    }
                                    pendingHandler.onDone();
                                } else {
                                    //TTS init was successful
                                    setDefaultLanguage(appContext);                            
                                    if (!TextUtil.isNotEmpty(pendingText)) {
                                        return;
                                    }
                                    doSpeak(pendingText, pendingHandler);
                                    pendingText = null;
                                }
                                pendingHandler = null;
                            }                    
                        });
                textToSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                    @Override
                    public void onUtteranceCompleted(String utteranceId) {
                        // Only utterances queued with a handler have an id in the map; others are
                        // ignored. Each entry is removed after its one call.
                        synchronized (utteranceHandlers) {
                            if (utteranceHandlers.containsKey(utteranceId)) {
                                ArrayAdapterBase callback = utteranceHandlers.get(utteranceId);
                                if (callback != null) {
                                    callback.onDone();
                                }
                                utteranceHandlers.remove(utteranceId);
                            }
                        }
                    }
                });
            } catch (Throwable ex) {}
        }
    }

    public static void setAvailability(int requestCode, int resultCode) {
        // request code 1 is the TTS data check started in checkTtsData
        if (requestCode == 1) {
            // Any result other than CHECK_VOICE_DATA_PASS marks TTS unavailable.
            ttsAvailable = (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);                        
            ttsDataChecked = true;
        }
    }

    public static void speak(String text) {
        speak(text, null);
    }

    public static void notifyIf(boolean enabled, int messageResId, Object... args) {
        notifyIfHandler(enabled, null, messageResId, args);
    }

    /**
     * When disabled, the handler still runs at once so a chain of notifications keeps moving.
     */
    public static void notifyIfHandler(boolean enabled, ArrayAdapterBase handler, int messageResId, Object... args) {
        if (enabled) {
            speakResourceWith(handler, messageResId, args);
        } else {
            if (handler != null) {
                handler.onDone();
            }
        }
    }

    public static boolean isAvailable() {
        return ttsAvailable;
    }

    public static void speakResourceWith(ArrayAdapterBase handler, int resId, Object... args) {
        // With no application context the method returns without speaking and without calling the
        // handler.
        if (MiBandToolsApplication.getContext() == null) {
            return;
        }
        try {
            // The arguments are formatted into the string resource before speaking.
            final String message = MiBandToolsApplication.getContext().getString(resId,
                    args);
            speak(message, handler);
        } catch (Throwable ex) {}
    }

    public static void speakResource(int resId, Object... args) {
        speakResourceWith(null, resId, args);
    }

    private static void doSpeak(final String text, final ArrayAdapterBase handler) {
        if (ttsReady && textToSpeech != null && TextUtil.isNotEmpty(text)) {
            try {
                HashMap<String, String> params;
                if (handler == null) {
                    params = defaultParams;
                } else {
                    // For text "Hi": length 2 and hashCode 72*31+105 = 2337 give "ID=22337". The
                    // same text always gives the same id, so a later handler for it replaces the
                    // earlier map entry.
                    String callbackId = "ID=" + text.length() + text.hashCode();
                    synchronized (utteranceHandlers) {
                        utteranceHandlers.put(callbackId, handler);
                    }
                    params = buildParams(callbackId);
                }
                // QUEUE_ADD puts the text after any speech already playing instead of cutting it
                // off.
                textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, params);
            } catch (Throwable t) {}
        } else {
            // Not ready or empty text: the handler is called right away rather than waiting for a
            // completion that will not come.
            if (handler != null) {
                handler.onDone();
            }
        }
    }

}

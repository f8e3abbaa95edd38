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

    private static TextToSpeech ATTRS_01;
    private static boolean ATTRS_04 = false;
    private static boolean ATTRS_03 = false;
    private static boolean context = false;
    private static boolean ATTRS_05 = false;
    private static String wakeLock = null;
    private static ArrayAdapterBase handler;
    private static final HashMap<String, ArrayAdapterBase> bluetoothAdapter = new HashMap<>();
    private static HashMap<String, String> ATTRS_02;
    static {
        ATTRS_02 = new HashMap<>();
        ATTRS_02.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
    }

    /**
     * Callback run once the text is finished, or when it will not be spoken.
     */
    public static interface ArrayAdapterBase {
        public abstract void onDone();
    }

    private static HashMap<String, String> buildParams(String utteranceId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
        // An utterance id is added only when it has text, and only then can completion be reported
        // for it.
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

    public static void checkTtsData(final Fragment activity) {
        // The data check starts only until a result has been recorded.
        if (activity != null && !context) {
            try {
                activity.startActivityForResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA),
                        1);
            } catch (Throwable ex) {
                // the check could not be started, treat TTS as unavailable
                ATTRS_04 = false;                        
                context = true;
            }
        }
    }

    public static void setDefaultLanguage(Context appContext) {
        if (ATTRS_03) {
            TextToSpeech tts = ATTRS_01;
            if (tts != null) {
                try {
                    final Locale scanner = LocaleHelper.getLocale(appContext);
                    int result = tts.setLanguage(scanner);
                    if (result == TextToSpeech.LANG_MISSING_DATA || 
                            result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        // fall back to US English when the language is not available
                        ATTRS_01.setLanguage(Locale.US);
                    }
                } catch (Throwable exc) {}
            }
        }
    }

    public static void speak(final String text, ArrayAdapterBase handler) {
        try {
            if (ATTRS_03 && ATTRS_01 != null) {
                // A pending text only exists while the engine is not ready, so it is cleared
                // before speaking directly.
                wakeLock = null;
                doSpeak(text, handler);
            } else {
                // Only one text and handler wait for init. A later call before init finishes
                // replaces both, and the earlier handler is never called.
                wakeLock = text;
                Notifier.handler = handler;
                initTts(MiBandToolsApplication.getContext());
            }
        } catch (Throwable ex) {}
    }

    public static void initTts(Context appContext) {
        // The engine is created once. Later calls do nothing while it exists, unless its init
        // failed, in which case it is created again.
        if ((ATTRS_01 == null || ATTRS_05) && appContext != null) {
            try {
                if (ATTRS_01 != null) {
                    ATTRS_01.shutdown();
                }
                ATTRS_05 = false;
                ATTRS_01 = new TextToSpeech(appContext.getApplicationContext(),
                        new TextToSpeech.OnInitListener() {
                            @Override
                            public void onInit(int status) {
                                ATTRS_03 = status == TextToSpeech.SUCCESS;
                                if (!ATTRS_03) {
                                    ATTRS_05 = true;
                                    ATTRS_04 = false;                        
                                    context = true;
                                    wakeLock = null;
                                    if (handler == null) {
                                        return;
                                    }
                                    // When init fails, the waiting handler is still told it is
                                    // done, so callers do not wait forever.
                                    handler.onDone();
                                } else {
                                    //TTS init was successful
                                    setDefaultLanguage(appContext);                            
                                    if (!TextUtil.isNotEmpty(wakeLock)) {
                                        return;
                                    }
                                    doSpeak(wakeLock, handler);
                                    wakeLock = null;
                                }
                                handler = null;
                            }                    
                        });
                ATTRS_01.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                    @Override
                    public void onUtteranceCompleted(String utteranceId) {
                        synchronized (bluetoothAdapter) {
                            if (bluetoothAdapter.containsKey(utteranceId)) {
                                ArrayAdapterBase callback = bluetoothAdapter.get(utteranceId);
                                if (callback != null) {
                                    callback.onDone();
                                }
                                // Removing the entry makes each registered handler fire at most once.
                                bluetoothAdapter.remove(utteranceId);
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
            ATTRS_04 = (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);                        
            // Marks the check as finished, so checkTtsData will not start it again.
            context = true;
        }
    }

    public static void speak(String text) {
        speak(text, null);
    }

    public static void notifyIf(boolean enabled, int messageResId, Object... args) {
        notifyIfHandler(enabled, null, messageResId, args);
    }

    public static void notifyIfHandler(boolean enabled, ArrayAdapterBase handler, int messageResId, Object... args) {
        if (enabled) {
            speakResourceWith(handler, messageResId, args);
        } else {
            // The handler is completed even when speech is disabled.
            if (handler != null) {
                handler.onDone();
            }
        }
    }

    public static boolean isAvailable() {
        return ATTRS_04;
    }

    public static void speakResourceWith(ArrayAdapterBase handler, int resId, Object... args) {
        // Without an application context, nothing is spoken and the handler is not called.
        if (MiBandToolsApplication.getContext() == null) {
            return;
        }
        try {
            final String message = MiBandToolsApplication.getContext().getString(resId,
                    args);
            speak(message, handler);
        } catch (Throwable ex) {}
    }

    public static void speakResource(int resId, Object... args) {
        speakResourceWith(null, resId, args);
    }

    private static void doSpeak(final String text, final ArrayAdapterBase handler) {
        if (ATTRS_03 && ATTRS_01 != null && TextUtil.isNotEmpty(text)) {
            try {
                TextToSpeech tts;
                HashMap<String, String> params;
                if (handler == null) {
                    tts = ATTRS_01;
                    // The shared parameters carry no utterance id, so no completion callback fires
                    // for this text.
                    params = ATTRS_02;
                } else {
                    // The id is "ID=" plus the text's length and hash, so "hi" (length 2, hash
                    // 3329) gives "ID=23329". The same text queued twice with handlers shares one
                    // id: the later handler replaces the earlier one, fires on the first
                    // completion and is then removed.
                    String callbackId = "ID=" + text.length() + text.hashCode();
                    synchronized (bluetoothAdapter) {
                        bluetoothAdapter.put(callbackId, handler);
                    }
                    tts = ATTRS_01;
                    params = buildParams(callbackId);
                }
                // QUEUE_ADD appends to speech already queued instead of cutting it off.
                tts.speak(text, TextToSpeech.QUEUE_ADD, params);
            } catch (Throwable t) {}
        } else {
            // When nothing can be spoken, the handler is completed at once.
            if (handler != null) {
                handler.onDone();
            }
        }
    }

}

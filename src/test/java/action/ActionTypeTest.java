/*
 * Robolectric test that runs three EventActions against shadowed system services and checks what
 * they did: the music volume steps down by one, the torch turns on and then off, and custom speech
 * is spoken once text-to-speech reports it is ready. forgetPhoneState first clears the app's
 * static fields by reflection, so state left by earlier tests does not leak in.
 */
package action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowTextToSpeech;

import model.EventAction;

/** The actions run through the phone's own APIs: volume and mute, the torch, speech. */
@RunWith(RobolectricTestRunner.class)
public class ActionTypeTest {

    /**
     * The app keeps the first AudioManager it gets and the torch state it set, for its process;
     * each test has an application (and phone) of its own.
     */
    public static void forgetPhoneState() throws Exception {
        // The names must match the private static fields exactly; after a rename getDeclaredField
        // throws NoSuchFieldException.
        java.lang.reflect.Field field = helper.MediaSoundHelper.class.getDeclaredField("audioManager");
        field.setAccessible(true);
        field.set(null, null);
        field = EventAction.class.getDeclaredField("torchOn");
        field.setAccessible(true);
        field.set(null, false);
        for (String name : new String[]{"textToSpeech", "ttsReady"}) {
            field = util.Notifier.class.getDeclaredField(name);
            field.setAccessible(true);
            // textToSpeech goes back to null and ttsReady to false; the Object cast gives both
            // branches one type.
            field.set(null, name.equals("textToSpeech") ? null : (Object) false);
        }
    }

    private static void run(ActionType type, String text) {
        EventAction action = new EventAction();
        action.setAction(type);
        action.setCustomSpeech(text);
        action.performAction(-1);
    }

    @Test
    public void actionsChangeVolumeTorchAndSpeak() throws Exception {
        forgetPhoneState();
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Starting from 5, one volume-down step must leave 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        run(ActionType.VOLUME_CONTROL_VOLUME_DOWN, null);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        CameraManager camera = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" has to exist for the torch to be set; the second run turns it off again.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        run(ActionType.FLASHLIGHT, null);
        assertTrue(shadowOf(camera).getTorchMode("0"));
        run(ActionType.FLASHLIGHT, null);
        assertFalse(shadowOf(camera).getTorchMode("0"));

        run(ActionType.TEXT_TO_SPEECH, "Hello band");
        // Idling the main looper runs posted work before the TTS instance is read. The test then
        // calls onInit with SUCCESS itself, after which the custom text must be the last one
        // spoken.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Hello band", tts.getLastSpokenText());
    }
}

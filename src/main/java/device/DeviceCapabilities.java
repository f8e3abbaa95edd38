/*
 * Static checks of whether the phone can vibrate, take a voice command, light the flash or use a
 * camera. Every check except the voice one runs against the application context.
 */
package device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Vibrator;

import cz.fendezo.mibandtools.MiBandToolsApplication;

/** What the phone offers to the band's actions. */
public class DeviceCapabilities {

    public static boolean isPhoneVibrateAvailable() {
        Vibrator vibrator = (Vibrator) MiBandToolsApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // A missing vibrator service counts as no vibrator.
        return vibrator != null && vibrator.hasVibrator();
    }

    public static boolean isVoiceAssistantAvailable(Context context) {
        // True when some activity handles the voice command intent.
        return new Intent(Intent.ACTION_VOICE_COMMAND).resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean hasFlashlight() {
        return MiBandToolsApplication.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static boolean hasCamera() {
        return MiBandToolsApplication.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}

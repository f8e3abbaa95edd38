package utils;

import android.hardware.camera2.CameraManager;

public final class TorchUtils {
    /**
     * Sets torch on/off
     *
     * @param cameraManager camera manager to use
     * @param cameraId      id of the camera whose torch is switched
     * @param on            true to turn the torch on
     */
    public static void setTorch(CameraManager cameraManager, String cameraId, boolean on) {
        try {
            cameraManager.setTorchMode(cameraId, on);
        } catch (android.hardware.camera2.CameraAccessException ignored) {
            // the camera is in use or gone: the torch stays as it is
        }
    }
}

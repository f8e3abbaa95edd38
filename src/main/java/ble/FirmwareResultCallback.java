/*
 * Takes a parsed firmware report and, when the "firmware" value passes TextUtil.isValid both raw
 * and trimmed, stores the trimmed version on the access token shared through the GATT callback. It
 * then derives eight feature flags from that version and DeviceInfo.hardwareType and persists them
 * through the AppSettings singleton. Next it picks a level code and sends follow-up requests as
 * local broadcasts ("register", "write", "read") to the token's context, or a not-supported
 * broadcast. The flags are set and saved before the branch that queries AppSettings for supported
 * features. Without a usable "firmware" value nothing is changed.
 */
package ble;

import android.content.Intent;
import android.util.Log;

import util.TextUtil;

import android.support.v4.content.LocalBroadcastManager;

import connection.GattCallback;

import settings.AppSettings;

import tasks.WakeLockTask;

import util.ValueMap;

/**
 * Runs as a WakeLockTask through perform; all state it changes lives on gattCallback.accessToken
 * and in AppSettings.
 */
public class FirmwareResultCallback extends WakeLockTask {

    /**
     * Supplies the access token that holds firmwareVersion, levelCode and the Context used for
     * every broadcast; that token is dereferenced before the try, so a null token fails outside
     * the logged catch.
     */
    final GattCallback gattCallback;

    public FirmwareResultCallback(final GattCallback gattCallback) {
        this.gattCallback = gattCallback;
    }

    @Override
    public void perform(final ValueMap<String, String> params) {

        // Both the raw and the trimmed value must pass TextUtil.isValid, so a value that is valid
        // only before trimming is refused; a missing key skips the whole method.
        if (params.containsKey("firmware") && TextUtil.isValid(params.get("firmware")) && TextUtil.isValid(params.get("firmware").trim())) {
            gattCallback.accessToken.firmwareVersion = params.get("firmware").trim();
            // Worked example: hardware type 4 with version "V1.2" gives false, false, true, true,
            // true, false, false, false, because the first two flags need type 1 and the third
            // needs a "V" prefix or type 2 and up.
            AppSettings.getInstance().setFeatures(
                    (DeviceInfo.hardwareType == 1 && gattCallback.accessToken.firmwareVersion.startsWith("5")),
                    (DeviceInfo.hardwareType == 1 && gattCallback.accessToken.firmwareVersion.startsWith("4")),
                    (gattCallback.accessToken.firmwareVersion.startsWith("V") || DeviceInfo.hardwareType >= 2),
                    DeviceInfo.hardwareType >= 3,
                    DeviceInfo.hardwareType >= 4,
                    DeviceInfo.hardwareType >= 5,
                    DeviceInfo.hardwareType >= 6,
                    DeviceInfo.hardwareType >= 7);
            AppSettings.getInstance().setVersion(gattCallback.accessToken.firmwareVersion);
            // A missing or invalid "firmware_hr" stores null, so an earlier heart-rate firmware
            // value is overwritten rather than kept.
            AppSettings.getInstance().setFirmwareHr(params.containsKey("firmware_hr") && TextUtil.isValid(params.get("firmware_hr")) ? params.get("firmware_hr").trim(): null);
            AppSettings.getInstance().save();
            gattCallback.accessToken.setFirmwareVersionInfo(gattCallback.accessToken.firmwareVersion);
            // Level code and follow-up requests depend on the hardware type and firmware version
            try {
                // Branch order matters: hardware type 1 is matched by the prefixes "1", "5" and
                // "4" first, and only then does a "V" prefix or hardware type 2 and up apply. Type
                // 1 with any other prefix returns without changing levelCode or sending requests,
                // only the unsupported-device notice.
                // Anything thrown here ends the callback with a logged error, after the device
                // state was already saved.
                if (DeviceInfo.hardwareType == 1 && gattCallback.accessToken.firmwareVersion.startsWith("1")) {
                    // The hardware type 1 branches assign levelCode outright, so an earlier higher
                    // value is replaced; the threshold is a different version string for each
                    // prefix.
                    if (TextUtil.compareVersion(gattCallback.accessToken.firmwareVersion, "1.0.10.14") >= 0) {
                        gattCallback.accessToken.levelCode = 1555;
                    } else {
                        gattCallback.accessToken.levelCode = 1;
                    }
                } else if (DeviceInfo.hardwareType == 1 && gattCallback.accessToken.firmwareVersion.startsWith("5")) {
                    if (TextUtil.compareVersion(gattCallback.accessToken.firmwareVersion, "5.15.8.21") >= 0) {
                        gattCallback.accessToken.levelCode = 1555;
                    } else {
                        gattCallback.accessToken.levelCode = 1;
                    }
                } else if (DeviceInfo.hardwareType == 1 && gattCallback.accessToken.firmwareVersion.startsWith("4")) {
                    if (TextUtil.compareVersion(gattCallback.accessToken.firmwareVersion, "4.15.5.14") >= 0) {
                        gattCallback.accessToken.levelCode = 1555;
                    } else {
                        gattCallback.accessToken.levelCode = 1;
                    }
                    // Of the hardware type 1 branches, only the "4" prefix registers for heart
                    // rate.
                    LocalBroadcastManager.getInstance(gattCallback.accessToken.context).sendBroadcast(new Intent("register").putExtra("heart_rate", true));
                } else if (gattCallback.accessToken.firmwareVersion.startsWith("V") || DeviceInfo.hardwareType >= 2) {
                    // Here levelCode is only ever raised to at least 1555: a previous 2000 stays
                    // 2000, while a previous 1 becomes 1555.
                    gattCallback.accessToken.levelCode = gattCallback.accessToken.levelCode > 1555 ? gattCallback.accessToken.levelCode: 1555;
                    // The font write goes out when the version reaches the threshold, or when any
                    // of the display, language or menu flags is set, whatever the version.
                    if (TextUtil.compareVersion(gattCallback.accessToken.firmwareVersion, "V1.0.1.7") >= 0 ||
                            AppSettings.getInstance().supportsDisplay() ||
                            AppSettings.getInstance().supportsLanguage() ||
                            AppSettings.getInstance().supportsMenu()) {
                        LocalBroadcastManager.getInstance(gattCallback.accessToken.context).sendBroadcast(new Intent("write").putExtra("font", true));
                    }
                    // The product read depends only on the feature flag, not on the version.
                    if (AppSettings.getInstance().supportsProduct()) {
                        LocalBroadcastManager.getInstance(gattCallback.accessToken.context).sendBroadcast(new Intent("read").putExtra("device_product", true));
                    }
                    // Each satisfied condition below sends its own identical display-and-language
                    // write, so one report can produce up to seven of them.
                    if (AppSettings.getInstance().supportsTime() && TextUtil.compareVersion(gattCallback.accessToken.firmwareVersion, "V0.0.9.14") >= 0) {
                        LocalBroadcastManager.getInstance(gattCallback.accessToken.context).sendBroadcast(new Intent("write").putExtra("display", true).putExtra("language", true));
                    }
                    if (AppSettings.getInstance().supportsSleep() && TextUtil.compareVersion(gattCallback.accessToken.firmwareVersion, "V0.0.6.45") >= 0) {
                        LocalBroadcastManager.getInstance(gattCallback.accessToken.context).sendBroadcast(new Intent("write").putExtra("display", true).putExtra("language", true));
                    }
                    if (AppSettings.getInstance().supportsProduct() && TextUtil.compareVersion(gattCallback.accessToken.firmwareVersion, "V0.0.9.47") >= 0) {
                        LocalBroadcastManager.getInstance(gattCallback.accessToken.context).sendBroadcast(new Intent("write").putExtra("display", true).putExtra("language", true));
                    }
                    if (AppSettings.getInstance().supportsSwitch() && TextUtil.compareVersion(gattCallback.accessToken.firmwareVersion, "V0.0.1.41") >= 0) {
                        LocalBroadcastManager.getInstance(gattCallback.accessToken.context).sendBroadcast(new Intent("write").putExtra("display", true).putExtra("language", true));
                    }
                    if (AppSettings.getInstance().supportsDeviceInfo() && TextUtil.compareVersion(gattCallback.accessToken.firmwareVersion, "V0.0.0.1") >= 0) {
                        LocalBroadcastManager.getInstance(gattCallback.accessToken.context).sendBroadcast(new Intent("write").putExtra("display", true).putExtra("language", true));
                    }
                    if (AppSettings.getInstance().supportsEvent() && TextUtil.compareVersion(gattCallback.accessToken.firmwareVersion, "V1.0.6.42") >= 0) {
                        LocalBroadcastManager.getInstance(gattCallback.accessToken.context).sendBroadcast(new Intent("write").putExtra("display", true).putExtra("language", true));
                    }

                    // Unlike the checks above, the heart-rate condition has no version threshold.
                    if (AppSettings.getInstance().supportsHeartRate()) {
                        LocalBroadcastManager.getInstance(gattCallback.accessToken.context).sendBroadcast(new Intent("write").putExtra("display", true).putExtra("language", true));
                    }
                    // These two registrations are sent on every pass through this branch,
                    // regardless of feature flags or version.
                    LocalBroadcastManager.getInstance(gattCallback.accessToken.context).sendBroadcast(new Intent("register").putExtra("heart_rate", true));
                    LocalBroadcastManager.getInstance(gattCallback.accessToken.context).sendBroadcast(new Intent("register").putExtra("event", true).putExtra("consumer", true));
                } else {
                    // No level: the app does not serve this band, and the launcher says so.
                    LocalBroadcastManager.getInstance(gattCallback.accessToken.context).sendBroadcast(new Intent("miband_not_supported"));
                    return;
                }
            } catch (Throwable e) {
                // Catching Throwable also covers Errors; the log names the version that was being
                // handled, and levelCode keeps whatever value it had reached before the failure.
                Log.e("FirmwareResultCallback", "Level code setup failed for firmware " + gattCallback.accessToken.firmwareVersion, e);
            }
        }

    }
}

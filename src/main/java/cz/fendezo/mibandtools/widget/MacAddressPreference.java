/*
 * Lets the user edit the Bluetooth MAC address of the band and shows the stored device state as
 * the preference summary. showDialog opens an input dialog filled with the current address and
 * hands the entered text to listener. An empty input clears the device. A valid new address is
 * stored instead. In both cases the device data, battery values, versions, profile, sync positions
 * and cache are reset, then settings are saved and the summary is redrawn through updateSummary
 * from the same AppSettings.
 */
package cz.fendezo.mibandtools.widget;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.navigation.NavigationDrawer;
import cz.fendezo.mibandtools.preference.Preference;
import cz.fendezo.mibandtools.service.MiBandManagerService;

import util.ChangeNotifier;
import util.MacAddressFilter;
import util.Toaster;
import util.StatusNotifier;
import util.TextUtil;

import android.support.v4.content.LocalBroadcastManager;

import dialog.DialogAction;
import dialog.DialogBuilder;

import device.DeviceInfoReader;

import model.Alarm;
import model.DataCache;

import config.Constants;

import settings.AppSettings;


public class MacAddressPreference {
    private Context context;
    private Preference preference;

    /**
     * Both values are needed by showDialog, which does nothing while either is null.
     */
    public MacAddressPreference(Context context, Preference preference) {
        this.context = context;
        this.preference = preference;
    }

    /**
     * Appends at most one extra value after the name, in this order: firmware version if shown and
     * non-empty, else hardware version if shown and non-empty, else battery level if nonzero. For
     * example, with no versions shown, battery 80 and charging, it gives "address → name / 80+".
     * Without a device name only the address is shown. A null preference is ignored.
     */
    public static void updateSummary(Preference preference) {
        if (preference == null) {
            return;
        }
        AppSettings settings = AppSettings.getInstance();
        if (settings.isAddressSet()) {
            preference.setSummary(TextUtil.isNotEmpty(settings.getDeviceName())
                    ? settings.isFirmwareVersionShown() && TextUtil.isNotEmpty(settings.getFirmwareVersion())
                    ? String.format("%s \u2192 %s / %s",
                    settings.getMacAddress(), settings.getDeviceName(), settings.getFirmwareVersion())
                    : settings.isHardwareVersionShown() && TextUtil.isNotEmpty(settings.getHardwareVersion())
                    ? String.format("%s \u2192 %s / %s",
                    settings.getMacAddress(), settings.getDeviceName(), settings.getHardwareVersion())
                    : settings.getBatteryLevel() != 0
                    ? String.format("%s \u2192 %s / %s" + (settings.isCharging() ? "+" : ""),
                    settings.getMacAddress(), settings.getDeviceName(), Integer.valueOf(settings.getBatteryLevel()))
                    : String.format("%s \u2192 %s", settings.getMacAddress(), settings.getDeviceName())
                    : settings.getMacAddress());
        } else {
            preference.setSummary(R.string.not_set);
        }
    }

    /**
     * Receives the text typed into the dialog built by showDialog. Since that dialog has
     * autoDismiss(false), this code closes it itself and only on success.
     */
    private DialogBuilder.InputCallback listener = new DialogBuilder.InputCallback() {
        @Override
        public void onInput(DialogBuilder dialog, CharSequence input) {
            AppSettings alarmSettings = AppSettings.getInstance();

            // An empty input removes the stored device
            if (TextUtil.isEmpty(input)) {
                // Sent before the stored address changes. It goes only when an address was set and
                // getDays(true) does not hold ALARM_COUNT entries.
                if (alarmSettings.isAddressSet()
                        && Alarm.getDays(true).size() != Constants.ALARM_COUNT) {
                    LocalBroadcastManager
                            .getInstance(context)
                            .sendBroadcast(new Intent("write").putExtra("alarm_disable", true));
                }

                NavigationDrawer.showSettingsError(context);

                // Each setting tied to the previous device is reset here, and the same list is
                // repeated for a new address below, so both lists must be changed together.
                alarmSettings.setMacAddress(Constants.DEFAULT_MAC_ADDRESS);
                alarmSettings.clearDeviceData();
                alarmSettings.setBatteryLevel(0);
                alarmSettings.setDeviceInfo(null, null, null, null, null, null, null, null);
                alarmSettings.setFirmwareVersion(null);
                alarmSettings.setBatteryCycles(0);
                alarmSettings.setBatteryStatus(0);
                alarmSettings.setLastChargeDate(null);
                alarmSettings.setHardwareVersion(null);
                alarmSettings.setUserProfile(null);
                alarmSettings.getActivitySync().setLastIndex(-1);
                alarmSettings.getDataSync().setLastTimestamp((long) -1);
                DataCache.clear();
                // Saved after every reset and before updateSummary, which reads these same
                // settings back.
                alarmSettings.save();

                updateSummary(preference);
                // The dialog does not close on its own, so it is dismissed here after clearing.
                dialog.dismiss();
                ChangeNotifier.notifyChanged(context);
                StatusNotifier.clear(context);
                return;
            }

            // Check BT MAC format
            String inputValue = TextUtil.normalize(input.toString());

            if (!BluetoothAdapter.checkBluetoothAddress(inputValue)) {
                // On an invalid address the dialog stays open and keeps the text, so the user can
                // correct it.
                Toaster.showToast(context, R.string.mac_address_set_fail, true);

            } else {
                // Save the new value
                if (!inputValue.equals(alarmSettings.getMacAddress())) {
                    if (alarmSettings.isAddressSet()
                            && Alarm.getDays(true).size() != Constants.ALARM_COUNT) {
                        LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(new Intent("write").putExtra("alarm_disable", true));
                    }

                    NavigationDrawer.showSettingsError(context);

                    alarmSettings.setMacAddress(inputValue);
                    alarmSettings.clearDeviceData();
                    alarmSettings.setBatteryLevel(0);
                    alarmSettings.setDeviceInfo(null, null, null, null, null, null, null, null);
                    alarmSettings.setFirmwareVersion(null);
                    alarmSettings.setBatteryCycles(0);
                    alarmSettings.setBatteryStatus(0);
                    alarmSettings.setLastChargeDate(null);
                    alarmSettings.setHardwareVersion(null);
                    alarmSettings.setUserProfile(null);
                    alarmSettings.getActivitySync().setLastIndex(-1);
                    alarmSettings.getDataSync().setLastTimestamp((long) -1);
                    DataCache.clear();
                    alarmSettings.save();

                    updateSummary(preference);

                    // clearDeviceData ran just before, so a device info read is requested only if
                    // the name is still empty after it.
                    if (TextUtil.isEmpty(alarmSettings.getDeviceName())) {
                        DeviceInfoReader.requestRead();
                    }

                    ChangeNotifier.notifyChanged(context);
                    // Runs last, after the new address has been saved.
                    MiBandManagerService.resetConnection();
                }

                // Reached for both a new address and an unchanged one, but not for an invalid one.
                dialog.dismiss();
            }
        }

    };

    /**
     * Returns false without showing anything when context or preference is missing, and true once
     * the dialog is shown.
     */
    public boolean showDialog() {
        if (context == null || preference == null) {
            return false;
        }

        // With autoDismiss(false), no button closes this dialog by itself, so each callback
        // dismisses it where needed. The input range of 0 to 17 allows an empty text, which clears
        // the device, and a full address of six hex pairs plus five colons (12 + 5 = 17).
        new DialogBuilder.Builder(context)
                .title(R.string.mac_address)
                .content(R.string.mac_address_content)
                .iconRes(R.drawable.ic_settings_bluetooth_black_48dp)
                .autoDismiss(false)
                .inputType(4096)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .neutralText(R.string.more_info)
                .cancelable(false)
                .onNegative(new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder dialog, DialogAction which) {
                        // Cancel closes the dialog and leaves the settings unchanged.
                        dialog.dismiss();
                    }
                })
                .onNeutral(new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder dialog, DialogAction which) {
                        // Opens a separate help dialog that closes itself, while the address
                        // dialog stays open underneath.
                        new DialogBuilder.Builder(context)
                                .title(R.string.mac_address)
                                .content(R.string.mac_address_help)
                                .iconRes(R.drawable.ic_info_outline_black_48dp)
                                .autoDismiss(true)
                                .positiveText(R.string.ok)
                                .show();
                    }
                })
                .input("", AppSettings.getInstance().getMacAddress(), true, listener)
                .inputRange(0, 17)
                .inputFilter(MacAddressFilter.INSTANCE)
                .build()
                .show();

        return true;
    }

}

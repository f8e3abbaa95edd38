package connection;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import cz.fendezo.mibandtools.integration.SleepAsAndroidService;
import cz.fendezo.mibandtools.service.MiBandManagerService;
import manager.FeatureManager;
import operations.CharacteristicListener;
import protocol.DataParser;

/**
 * The band's services and characteristics, and the first look at every value the band sends.
 */
public class BandUuids {

    public static final UUID bandServiceUuid = uuid(0xfee0);
    public static final UUID deviceInfoServiceUuid = uuid(0x180a);
    public static final UUID heartRateServiceUuid = uuid(0x180d);
    public static final UUID timeServiceUuid = uuid(0x1805);
    public static final UUID firmwareServiceUuid = uuid(0xfee1);

    /** Device info: id, hardware type, firmware and heart-rate firmware version (binary). */
    public static final UUID deviceInfoUuid = uuid(0xff01);
    /** Notifications of the band (replies, button presses). */
    public static final UUID bandCharacteristicUuid = uuid(0xff03);
    public static final UUID altCharacteristicUuid = uuid(0xff04);
    /** User profile and texts shown on the band. */
    public static final UUID writeCharacteristicUuid = uuid(0xff05);
    /** Band commands: sync, alarms. */
    public static final UUID controlCharacteristicUuid = uuid(0xff06);
    /** Auth key. */
    public static final UUID configCharacteristicUuid = uuid(0xff07);
    /** Button and gesture events. */
    public static final UUID primaryCharacteristicUuid = uuid(0xff08);
    /** Raw sensor data (movement), sent while switched on by the sensor command. */
    public static final UUID sensorUuid = uuid(0xff0e);
    /** Band command that switches the sensor data on (1) or off (0). */
    public static final byte SENSOR_COMMAND = 0x12;
    /** Battery: level, last charge date, charge cycles, status. */
    public static final UUID batteryUuid = uuid(0xff0c);
    /** Software revision string, for bands that give no binary device info. */
    public static final UUID statusCharacteristicUuid = uuid(0x2a28);
    public static final UUID heartRateUuid = uuid(0x2a37);
    public static final UUID heartRateControlUuid = uuid(0x2a39);
    public static final UUID currentTimeUuid = uuid(0x2a2b);
    /** File upload: commands to the band, and its replies as notifications. */
    public static final UUID firmwareControlUuid = uuid(0x1531);
    /** File upload: the file's bytes. */
    public static final UUID firmwareDataUuid = uuid(0x1532);

    /**
     * Protocol generation of the band: 1 takes the auth key on the config characteristic. It is the
     * hardware type of the band's device info (protocol.DataParser sets it with core.Platform.version).
     */
    public static volatile int bandVersion = 1;

    private static final byte[] SYNC_COMMAND = {0x06};

    private static UUID uuid(int shortUuid) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    public static UUID getServiceUuid(UUID characteristic) {
        if (deviceInfoUuid.equals(characteristic) || statusCharacteristicUuid.equals(characteristic))
            return deviceInfoServiceUuid;
        if (heartRateUuid.equals(characteristic) || heartRateControlUuid.equals(characteristic))
            return heartRateServiceUuid;
        if (currentTimeUuid.equals(characteristic))
            return timeServiceUuid;
        if (firmwareControlUuid.equals(characteristic) || firmwareDataUuid.equals(characteristic))
            return firmwareServiceUuid;
        return bandServiceUuid;
    }

    /** How long a write waits for the band's reply: only the auth key is answered. */
    public static long getTimeout(BluetoothGattCharacteristic characteristic) {
        return characteristic != null && configCharacteristicUuid.equals(characteristic.getUuid()) ? 1000 : 0;
    }

    public static byte[] getSyncCommand() {
        return SYNC_COMMAND.clone();
    }

    /**
     * Every value the band sends passes here before its listeners: a reply on the config
     * characteristic ends the wait for it, and battery values update the band state and each button value gets a new listener;
     * the band's requests go to their handlers.
     */
    public static void dispatch(AccessToken token, Map<UUID, List<CharacteristicListener>> listeners,
                                Pair<UUID, CharacteristicListener> pendingRead, UUID uuid, byte[] bytes) {
        if (configCharacteristicUuid.equals(uuid) && token.operationLatch != null)
            token.operationLatch.countDown();
        if (batteryUuid.equals(uuid))
            MiBandManagerService.BATTERY.onData(token, uuid, bytes);
        if (heartRateUuid.equals(uuid)) {
            int rate = Integer.parseInt(DataParser.parse(uuid, bytes).get("heart_rate"));
            Context context = token.context;
            new Handler(Looper.getMainLooper()).post(() -> FeatureManager.getInstance()
                    .getHeartRateMonitorFeature().processHeartRate(context, rate, false));
        }
        if (primaryCharacteristicUuid.equals(uuid))
            MiBandManagerService.armButton(token, false);
        // The band's requests to the phone: an app's icon, else an HTTP request such as the weather.
        if (bandCharacteristicUuid.equals(uuid) && !icons.ParcelReader.handleIconRequest(token, bytes))
            weather.WeatherHandler.handle(token, bytes);
        if (sensorUuid.equals(uuid)) {
            float movement = Float.parseFloat(DataParser.parse(uuid, bytes).get("movement"));
            Context context = token.context;
            new Handler(Looper.getMainLooper()).post(() -> SleepAsAndroidService.onMovement(context, movement));
        }
    }
}

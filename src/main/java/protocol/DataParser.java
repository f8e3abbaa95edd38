package protocol;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.UUID;

import ble.DeviceInfo;
import connection.BandUuids;
import util.ValueMap;

/**
 * Reads the band's values into named strings.
 * Device info (binary): bytes 0-3 device id, byte 6 hardware type, bytes 12-15 firmware version
 * and 16-19 heart-rate firmware version, each little-endian, one byte a part ("1.0.10.14").
 * Battery: byte 0 level, bytes 1-6 last charge (year - 2000, month 1-12, day, hour, minute,
 * second), bytes 7-8 charge cycles (little-endian), byte 9 status (2 = charging).
 * Heart rate: byte 0 flags, then the rate in one byte, or two (little-endian) when flag bit 0 is set.
 * Events: byte 0 the event (4 = button pressed), byte 1 the band's press counter.
 * Sensor: bytes 0-1 a counter, then samples of x, y, z (each 16-bit signed, little-endian); the
 * movement is the largest length of a sample's vector.
 */
public class DataParser {

    public static ValueMap<String, String> parse(UUID uuid, byte[] bytes) {
        ValueMap<String, String> values = new ValueMap<>();
        if (uuid == null || bytes == null)
            return values;
        if (BandUuids.deviceInfoUuid.equals(uuid) && bytes.length >= 16) {
            values.put("id", String.format("%02x%02x%02x%02x", bytes[3], bytes[2], bytes[1], bytes[0]));
            DeviceInfo.hardwareType = bytes[6] & 0xff;
            core.Platform.version = BandUuids.bandVersion = DeviceInfo.hardwareType;
            values.put("hardware", String.valueOf(DeviceInfo.hardwareType));
            values.put("firmware", version(bytes, 12));
            if (bytes.length >= 20)
                values.put("firmware_hr", version(bytes, 16));
        } else if (BandUuids.statusCharacteristicUuid.equals(uuid)) {
            values.put("firmware", new String(bytes, StandardCharsets.UTF_8));
        } else if (BandUuids.primaryCharacteristicUuid.equals(uuid) && bytes.length >= 2 && bytes[0] == 4) {
            values.put("press", String.valueOf(bytes[1] & 0xff));
        } else if (BandUuids.batteryUuid.equals(uuid) && bytes.length >= 10) {
            values.put("level", String.valueOf(bytes[0] & 0xff));
            Calendar charged = Calendar.getInstance();
            charged.clear();
            charged.set(2000 + (bytes[1] & 0xff), (bytes[2] & 0xff) - 1, bytes[3] & 0xff, bytes[4] & 0xff, bytes[5] & 0xff, bytes[6] & 0xff);
            values.put("last_charge", String.valueOf(charged.getTimeInMillis()));
            values.put("cycles", String.valueOf((bytes[7] & 0xff) | (bytes[8] & 0xff) << 8));
            values.put("status", String.valueOf(bytes[9] & 0xff));
            values.put("charging", String.valueOf((bytes[9] & 0xff) == 2));
        } else if (BandUuids.heartRateUuid.equals(uuid) && bytes.length >= 2) {
            // Bit 0 of the flags tells a 16-bit value from an 8-bit one.
            int rate = (bytes[0] & 1) != 0 && bytes.length >= 3 ? (bytes[1] & 0xff) | (bytes[2] & 0xff) << 8 : bytes[1] & 0xff;
            values.put("heart_rate", String.valueOf(rate));
        } else if (BandUuids.sensorUuid.equals(uuid) && bytes.length >= 8) {
            double movement = 0;
            for (int i = 2; i + 6 <= bytes.length; i += 6) {
                int x = (short) ((bytes[i] & 0xff) | bytes[i + 1] << 8), y = (short) ((bytes[i + 2] & 0xff) | bytes[i + 3] << 8),
                        z = (short) ((bytes[i + 4] & 0xff) | bytes[i + 5] << 8);
                movement = Math.max(movement, Math.sqrt((double) x * x + y * y + z * z));
            }
            values.put("movement", String.valueOf((float) movement));
        }
        return values;
    }

    private static String version(byte[] bytes, int offset) {
        return (bytes[offset + 3] & 0xff) + "." + (bytes[offset + 2] & 0xff) + "." + (bytes[offset + 1] & 0xff) + "." + (bytes[offset] & 0xff);
    }
}

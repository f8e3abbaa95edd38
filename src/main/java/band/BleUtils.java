package band;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import connection.BandUuids;

/**
 * The band's file-upload protocol: where commands, replies and data go, the kinds of file the
 * band takes (told by the name at the start of the file), and the commands that frame a file.
 * Commands go to the control characteristic, and the band answers there with {0x10, command,
 * status}, status 1 for done. Watch faces start with a header {0x01, size (4 bytes, little
 * endian), kind}; once the band takes it, {0x03} starts the data, {0x00} marks a checkpoint and
 * {0x04} ends the file. Firmware is answered with one status byte and restarted with {0x05}.
 */
public class BleUtils {

    public static final UUID CONTROL_UUID = BandUuids.firmwareControlUuid;
    /** The band's replies to the upload. */
    public static final UUID CHANNEL_UUID = CONTROL_UUID;
    /** The header of the file. */
    public static final UUID FIRMWARE_UUID = CONTROL_UUID;
    /** The band's upload mode is turned on with a command on its control characteristic. */
    public static final UUID CONFIG_UUID = BandUuids.controlCharacteristicUuid;
    public static final UUID TYPE_DATA = BandUuids.firmwareDataUuid;
    public static final UUID TYPE_CONTROL = CONTROL_UUID;
    /** Restarts the band into new firmware. */
    public static final byte[] CONTROL_PAYLOAD = {5};
    public static final byte[] CHECKPOINT_PAYLOAD = {0};

    private static final byte[] CONFIG_COMMAND = {0x0c, 1};

    private static boolean startsWith(byte[] data, String name) {
        byte[] bytes = name.getBytes(StandardCharsets.US_ASCII);
        return data != null && data.length >= bytes.length && Arrays.equals(bytes, Arrays.copyOf(data, bytes.length));
    }

    public static boolean isWatch(byte[] data) {
        return startsWith(data, "HMDIAL");
    }

    public static boolean isFont(byte[] data) {
        return startsWith(data, "HMZK") || startsWith(data, "NERF");
    }

    public static boolean isResource(byte[] data) {
        return startsWith(data, "HMRES");
    }

    public static boolean isExtraFile(byte[] data) {
        return startsWith(data, "HMGPS");
    }

    /** A file that the band takes with a start command after its header: a watch face. */
    public static boolean check(byte[] data) {
        return isWatch(data);
    }

    public static boolean checkAlt(byte[] data) {
        return isFont(data);
    }

    public static boolean checkOther(byte[] data) {
        return isResource(data);
    }

    public static boolean checkThird(byte[] data) {
        return isExtraFile(data);
    }

    /** A file with a header (not firmware): sent in packets as large as the MTU lets. */
    public static boolean isLegacy(byte[] data) {
        return check(data) || checkAlt(data) || checkOther(data) || checkThird(data);
    }

    /** A file that is ended with {0x04} and given checkpoints every 8 packets. */
    public static boolean isExtendedFormat(byte[] data) {
        return check(data);
    }

    /** Whether the file may be sent compressed: only firmware. */
    public static boolean isBusy(byte[] data) {
        return data != null && !isLegacy(data);
    }

    public static byte[] toBytes(byte[] data) {
        return data == null ? null : data.clone();
    }

    /** The bytes that go to the band. */
    public static byte[] prepareData(byte[] data, boolean compressed) {
        return toBytes(data);
    }

    public static byte[] getConfigCommand() {
        return CONFIG_COMMAND.clone();
    }

    /** The kind of file as the band numbers it. */
    private static byte kind(byte[] data) {
        return (byte) (isWatch(data) ? 8 : isFont(data) ? 1 : isResource(data) ? 2 : isExtraFile(data) ? 3 : 0);
    }

    private static byte[] withSize(byte[] head, byte[] data, byte... tail) {
        int size = data.length;
        return build(head, new byte[]{(byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24)}, tail);
    }

    /** {0x01, size, kind}: tells the band what comes. */
    public static byte[] buildHeader(GattCommand command, byte[] data) {
        return data == null ? null : withSize(new byte[]{1}, data, kind(data));
    }

    /**
     * The command that starts the file. The first one asks a newer band (protocol 4) for its
     * parameters; an older band waits for the header's answer, then gets {0x03}. The newer
     * protocol then sends the file info with the block size.
     */
    public static byte[] buildStartCommand(GattCommand command, byte[] data, boolean compressed, boolean first, boolean newer, int blockSize) {
        if (first)
            return newer && BandUuids.bandVersion >= 4 ? new byte[]{(byte) 0xd0} : null;
        if (newer)
            return withSize(new byte[]{(byte) 0xd2, kind(data)}, data, (byte) blockSize, (byte) (blockSize >> 8));
        return new byte[]{3};
    }

    public static byte[] build(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts)
            length += part.length;
        byte[] all = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, all, offset, part.length);
            offset += part.length;
        }
        return all;
    }

    /** The data in pieces of the given size; the last one may be shorter. */
    public static byte[][] split(byte[] data, int size) {
        byte[][] pieces = new byte[(data.length + size - 1) / size][];
        for (int i = 0; i < pieces.length; i++)
            pieces[i] = Arrays.copyOfRange(data, i * size, Math.min(data.length, (i + 1) * size));
        return pieces;
    }
}

package cz.fendezo.mibandtools.band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;

import connection.BandUuids;
import cz.fendezo.mibandtools.service.MiBandManagerService;

/**
 * STAND-IN for the fitness band, which these machines lack. It is reached through Android's
 * Bluetooth API as Robolectric provides it (ShadowBluetoothAdapter / ShadowBluetoothDevice /
 * ShadowBluetoothGatt): it offers the services and characteristics the app looks up, records
 * every write the app makes, and answers reads and sends notifications (device info, battery,
 * heart rate, button presses, the replies to a file upload) from the values set on it, in the band's byte formats. It holds no
 * app results: what the app shows comes from its own parsing. It also plays the part of the
 * system in starting the app's band service, which Robolectric does not do by itself.
 */
public class BandStandIn {

    public static final String MAC = "C8:0F:10:20:30:40";

    /** The band installed last. */
    public static BandStandIn current;

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    private final Map<UUID, BluetoothGattService> services = new HashMap<>();
    private final Map<UUID, BluetoothGattCharacteristic> characteristics = new HashMap<>();
    private final List<Object[]> writes = Collections.synchronizedList(new ArrayList<>());
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private ServiceController<MiBandManagerService> service;
    private volatile int uploadEndStatus = 1;
    private volatile byte[] uploadReply;
    /** While firmware comes: the count of data bytes it ends at; -1 for other files. */
    private volatile long firmwareEnd = -1;

    private BandStandIn(String mac, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        for (UUID uuid : new UUID[]{BandUuids.deviceInfoUuid, BandUuids.statusCharacteristicUuid, BandUuids.bandCharacteristicUuid,
                BandUuids.altCharacteristicUuid, BandUuids.writeCharacteristicUuid, BandUuids.controlCharacteristicUuid,
                BandUuids.configCharacteristicUuid, BandUuids.primaryCharacteristicUuid, BandUuids.batteryUuid,
                BandUuids.heartRateUuid, BandUuids.heartRateControlUuid, BandUuids.currentTimeUuid,
                BandUuids.firmwareControlUuid, BandUuids.firmwareDataUuid, BandUuids.sensorUuid}) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            c.setValue(new byte[0]);
            c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            UUID serviceUuid = BandUuids.getServiceUuid(uuid);
            BluetoothGattService s = services.get(serviceUuid);
            if (s == null)
                services.put(serviceUuid, s = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY));
            s.addCharacteristic(c);
            characteristics.put(uuid, c);
        }
        shadowOf(device).setGattConnectionInterceptor(this::attach);
    }

    /** Puts a band with this address and name in reach of the phone's Bluetooth. */
    public static BandStandIn install(String mac, String name) {
        // The service an earlier test started is still the static instance: end it first.
        if (current != null && current.service != null)
            current.service.destroy();
        return current = new BandStandIn(mac, name);
    }

    /** The app opened a connection: the band answers it once the call has returned. */
    private void attach(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        gatt = newGatt;
        app = shadow.getGattCallback();
        for (BluetoothGattService s : services.values())
            shadow.addDiscoverableService(s);
        for (BluetoothGattCharacteristic c : characteristics.values())
            shadow.allowCharacteristicNotification(c);
        shadow.setGattCallback(new Recorder());
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(device.getAddress()));
    }

    /** The band as the phone's system sees it: a connected GATT device. */
    public void showAsConnected() {
        BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
    }

    /** Device info: hardware type and firmware versions ("1.0.10.14"), little-endian, one byte a part. */
    public void setDeviceInfo(int hardwareType, String firmware, String heartRateFirmware) {
        byte[] bytes = new byte[20];
        bytes[0] = 0x4d;
        bytes[6] = (byte) hardwareType;
        putVersion(bytes, 12, firmware);
        putVersion(bytes, 16, heartRateFirmware);
        characteristics.get(BandUuids.deviceInfoUuid).setValue(bytes);
    }

    public void setSoftwareRevision(String revision) {
        characteristics.get(BandUuids.statusCharacteristicUuid).setValue(revision.getBytes(StandardCharsets.UTF_8));
    }

    /** Battery: level, charging or not, last charge, cycles; sent to the app if it listens. */
    public void setBattery(int level, boolean charging, Calendar lastCharge, int cycles) {
        byte[] bytes = {(byte) level, (byte) (lastCharge.get(Calendar.YEAR) - 2000), (byte) (lastCharge.get(Calendar.MONTH) + 1),
                (byte) lastCharge.get(Calendar.DAY_OF_MONTH), (byte) lastCharge.get(Calendar.HOUR_OF_DAY),
                (byte) lastCharge.get(Calendar.MINUTE), (byte) lastCharge.get(Calendar.SECOND),
                (byte) cycles, (byte) (cycles >> 8), (byte) (charging ? 2 : 4)};
        characteristics.get(BandUuids.batteryUuid).setValue(bytes);
        notifyValue(BandUuids.batteryUuid, bytes);
    }

    /** The app has switched on the characteristic's notifications. */
    public boolean isNotifying(UUID uuid) {
        byte[] config = characteristics.get(uuid).getDescriptor(CLIENT_CONFIG).getValue();
        return config != null && config[0] != 0;
    }

    public void sendHeartRate(int bpm) {
        notifyValue(BandUuids.heartRateUuid, new byte[]{0, (byte) bpm});
    }

    private int presses;
    private int samples;

    /** A movement sample of the band's sensor (x, y, z, each 16-bit little-endian, after a counter). */
    public void sendMovement(int x, int y, int z) {
        samples++;
        notifyValue(BandUuids.sensorUuid, new byte[]{(byte) samples, (byte) (samples >> 8),
                (byte) x, (byte) (x >> 8), (byte) y, (byte) (y >> 8), (byte) z, (byte) (z >> 8)});
    }

    /** A press of the band's button: event 4 and the band's press counter. */
    public void pressButton() {
        notifyValue(BandUuids.primaryCharacteristicUuid, new byte[]{4, (byte) ++presses});
    }

    /** The band's HTTP request to the phone: {0x01, version, method, 0, URL, 0, no headers}. */
    public void sendHttpRequest(int version, String method, String url) {
        byte[] m = method.getBytes(StandardCharsets.UTF_8), u = url.getBytes(StandardCharsets.UTF_8);
        byte[] packet = new byte[m.length + u.length + 5];
        packet[0] = 1;
        packet[1] = (byte) version;
        System.arraycopy(m, 0, packet, 2, m.length);
        System.arraycopy(u, 0, packet, m.length + 3, u.length);
        notifyValue(BandUuids.bandCharacteristicUuid, packet);
    }

    private final java.io.ByteArrayOutputStream icon = new java.io.ByteArrayOutputStream();
    private volatile byte[] iconDone;

    /**
     * The band asks for an app's icon: {0x1e, 0, 0x10, package, 0, format, width, height (16 bits
     * each, little-endian)}. On the app's answer it asks for the data (0x04) and the rest (0x11)
     * until the app assigns the icon to the package.
     */
    public void requestIcon(String packageName, int format, int width, int height) {
        byte[] p = packageName.getBytes(StandardCharsets.UTF_8);
        byte[] packet = new byte[p.length + 9];
        packet[0] = 0x1e;
        packet[2] = 0x10;
        System.arraycopy(p, 0, packet, 3, p.length);
        packet[p.length + 4] = (byte) format;
        packet[p.length + 5] = (byte) width;
        packet[p.length + 6] = (byte) (width >> 8);
        packet[p.length + 7] = (byte) height;
        packet[p.length + 8] = (byte) (height >> 8);
        icon.reset();
        iconDone = null;
        notifyValue(BandUuids.bandCharacteristicUuid, packet);
    }

    /** The icon the app sent, once it assigned it; null before. */
    public byte[] getIcon() {
        return iconDone;
    }

    /** The app's answers on the band's characteristic: {type, end, payload}. */
    private void answerIconExchange(byte[] packet) {
        byte[] next = null;
        if (packet.length > 2 && packet[0] == 13 && packet[2] == 0x03)
            next = new byte[]{0x04, 0, 0, 0, 0, 0, 0};
        else if (packet.length > 3 && packet[0] == 13 && packet[2] == 0x10) {
            int header = packet[3] == 0x02 ? 6 : 10;
            icon.write(packet, 2 + header, packet.length - 2 - header);
            next = new byte[]{0x11, 0, 0};
        } else if (packet.length > 2 && packet[0] == 30 && packet[2] == 0x11)
            iconDone = icon.toByteArray();
        byte[] request = next;
        if (request != null)
            new Handler(Looper.getMainLooper()).post(() -> notifyValue(BandUuids.bandCharacteristicUuid, request));
    }

    /** The status the band answers the end of an uploaded file with: 1 takes it, another code refuses it. */
    public void setUploadEndStatus(int status) {
        uploadEndStatus = status;
    }

    /**
     * The band answers the upload commands it knows (header 1, start 3, end 4, restart 5) with
     * {0x10, command, status} on the control characteristic, once the app listens there;
     * checkpoints (0) get no answer. Firmware (a header of kind 0) is answered with one byte
     * instead: 12 asks for the data, 2 tells, at the checkpoint after its last byte, that it is all
     * there; its restart gets no answer.
     */
    private void answerUpload(byte[] command) {
        if (command.length == 6 && command[0] == 1)
            firmwareEnd = command[5] != 0 ? -1 : received() + ((command[1] & 0xff) | (command[2] & 0xff) << 8 | (command[3] & 0xff) << 16 | (command[4] & 0xff) << 24);
        if (firmwareEnd >= 0 && command.length == 1 && command[0] == 0 && received() == firmwareEnd) {
            firmwareEnd = Long.MAX_VALUE;
            uploadReply = new byte[]{2};
        } else if (firmwareEnd >= 0 && command[0] == 1)
            uploadReply = new byte[]{12};
        else if (firmwareEnd < 0 && command.length > 0 && (command[0] == 1 || command[0] == 3 || command[0] == 4 || command[0] == 5))
            uploadReply = new byte[]{0x10, command[0], (byte) (command[0] == 4 ? uploadEndStatus : 1)};
        else
            return;
        sendUploadReply();
    }

    /** How many bytes the app wrote to the data characteristic. */
    private long received() {
        long count = 0;
        for (byte[] chunk : getWrites(BandUuids.firmwareDataUuid))
            count += chunk.length;
        return count;
    }

    private void sendUploadReply() {
        byte[] reply = uploadReply;
        byte[] config = characteristics.get(BandUuids.firmwareControlUuid).getDescriptor(CLIENT_CONFIG).getValue();
        if (reply != null && config != null && config[0] != 0) {
            uploadReply = null;
            new Handler(Looper.getMainLooper()).post(() -> notifyValue(BandUuids.firmwareControlUuid, reply));
        }
    }

    /** Every value the app wrote to this characteristic, in order. */
    public List<byte[]> getWrites(UUID uuid) {
        List<byte[]> list = new ArrayList<>();
        synchronized (writes) {
            for (Object[] w : writes)
                if (uuid.equals(w[0]))
                    list.add((byte[]) w[1]);
        }
        return list;
    }

    /**
     * The app gets the notified value on a characteristic of its own: the app's band thread may be
     * writing to the same characteristic meanwhile, and neither value may overwrite the other.
     */
    private void notifyValue(UUID uuid, byte[] bytes) {
        BluetoothGattCharacteristic c = characteristics.get(uuid);
        BluetoothGattCharacteristic notified = new BluetoothGattCharacteristic(uuid, c.getProperties(), c.getPermissions());
        notified.setValue(bytes);
        BluetoothGattDescriptor config = c.getDescriptor(CLIENT_CONFIG);
        if (app != null && gatt != null && config.getValue() != null && config.getValue()[0] != 0)
            app.onCharacteristicChanged(gatt, notified);
    }

    private static void putVersion(byte[] bytes, int offset, String version) {
        String[] parts = version.split("\\.");
        for (int i = 0; i < 4; i++)
            bytes[offset + 3 - i] = (byte) Integer.parseInt(parts[i]);
    }

    /** Starts the app's band service for each start the app asked for, as the system would. */
    public void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && !intent.getComponent().getClassName().equals(MiBandManagerService.class.getName())) {
                startOther(intent);
                continue;
            }
            if (service == null)
                service = Robolectric.buildService(MiBandManagerService.class, intent).create();
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Runs another of the app's services with the intent, as the system would. */
    @SuppressWarnings("unchecked")
    private static void startOther(Intent intent) {
        try {
            Robolectric.buildService((Class<android.app.Service>) Class.forName(intent.getComponent().getClassName()), intent)
                    .create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Records what the app writes, then hands every event on to the app's own callback. */
    private class Recorder extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            app.onConnectionStateChange(g, status, state);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue().clone();
            writes.add(new Object[]{c.getUuid(), value});
            app.onCharacteristicWrite(g, c, status);
            if (BandUuids.firmwareControlUuid.equals(c.getUuid()))
                answerUpload(value);
            if (BandUuids.bandCharacteristicUuid.equals(c.getUuid()))
                answerIconExchange(value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            writes.add(new Object[]{d.getUuid(), d.getValue().clone()});
            app.onDescriptorWrite(g, d, status);
            if (BandUuids.firmwareControlUuid.equals(d.getCharacteristic().getUuid()))
                sendUploadReply();
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }
}

package connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import function.PairConsumer;
import operations.CharacteristicListener;
import operations.Operation;
import operations.WriteOperation;
import settings.AppSettings;

/**
 * The session with the band: its GATT connection, the characteristics found on it, and the queue
 * of band requests, which one worker thread runs in turn.
 */
public class AccessToken {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static volatile int mtuSize;

    public final Object lock = new Object();
    public final Object queueLock = new Object();
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final GattCallback callback = new GattCallback(this);

    public volatile BluetoothGatt bluetoothGatt;
    public volatile BluetoothDevice device;
    public final Map<UUID, List<CharacteristicListener>> listeners = new ConcurrentHashMap<>();
    public volatile Pair<UUID, CharacteristicListener> pendingRead;
    public volatile boolean dispatching;
    public volatile boolean initialized;
    public volatile CountDownLatch operationLatch;
    public volatile CountDownLatch initLatch;
    public volatile CountDownLatch mtuLatch;
    public volatile BluetoothGattCharacteristic primaryCharacteristic;
    public volatile BluetoothGattCharacteristic altCharacteristic;
    public volatile BluetoothGattCharacteristic writeCharacteristic;
    public volatile String firmwareVersion;
    public volatile int levelCode;
    /** The last write asked for while no band was connected; sent once the band is set up. */
    public volatile WriteOperation.Builder pendingWrite;
    /** Operations kept for every new connection. */
    public final List<Operation> pendingOperations = new ArrayList<>();
    public final PriorityBlockingQueue<Request> queue = new PriorityBlockingQueue<>();

    private volatile boolean watching;
    private Thread worker;

    public AccessToken(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return bluetoothGatt != null && initialized;
    }

    /**
     * Connects to the device when one is given, and watches the connection: if the band is not
     * set up within timeoutMs, the connection is made again.
     */
    public void connect(BluetoothDevice target, int timeoutMs) {
        if (target != null) {
            synchronized (lock) {
                close();
                device = target;
                watching = true;
                bluetoothGatt = target.connectGatt(context, false, callback);
            }
            startWorker();
        }
        final BluetoothGatt gatt = bluetoothGatt;
        handler.postDelayed(() -> {
            if (watching && gatt == bluetoothGatt && device != null && !initialized)
                connect(device, timeoutMs);
        }, timeoutMs);
    }

    public void stopConnectionWatch() {
        watching = false;
    }

    public void close() {
        synchronized (lock) {
            BluetoothGatt gatt = bluetoothGatt;
            bluetoothGatt = null;
            initialized = false;
            primaryCharacteristic = altCharacteristic = writeCharacteristic = null;
            if (gatt != null) {
                try {
                    gatt.disconnect();
                    gatt.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /** Asks the band for a larger MTU, then reports the connection once the set-up is done. */
    public void startMtuNegotiation() {
        enqueue(new Request(token -> {
            CountDownLatch latch = new CountDownLatch(1);
            mtuLatch = latch;
            BluetoothGatt gatt = bluetoothGatt;
            if (gatt != null && gatt.requestMtu(247))
                await(latch, 3000);
            CountDownLatch init = initLatch;
            if (init != null)
                await(init, 10000);
            notifyConnected(false);
        }));
    }

    /** Sends the band state to the screens; on a lost connection a new one is tried. */
    public void notifyConnected(boolean reconnect) {
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("miband_status").putExtra("status", isConnected() ? 2 : 0));
        if (reconnect && watching && device != null)
            handler.postDelayed(() -> {
                if (!isConnected() && watching && device != null)
                    connect(device, 10000);
            }, 5000);
    }

    public byte[] readValue(BluetoothGattCharacteristic characteristic, PairConsumer<BluetoothGattCharacteristic, byte[]> consumer) {
        byte[] value = characteristic == null ? null : characteristic.getValue();
        return value == null ? null : value.clone();
    }

    public void enqueue(Request request) {
        queue.add(request);
    }

    /** Queues the next step of an operation that answers the band, such as a file upload. */
    public void write(Request step) {
        if (step != null)
            enqueue(step);
    }

    /** Asks the band for a larger MTU and waits for its answer. */
    public void requestMtu(int size) {
        CountDownLatch latch = new CountDownLatch(1);
        mtuLatch = latch;
        BluetoothGatt gatt = bluetoothGatt;
        if (gatt != null && gatt.requestMtu(size))
            await(latch, 3000);
    }

    /** Keeps the band's name, hardware type and firmware version, and tells the screens. */
    public void setFirmwareVersionInfo(String version) {
        AppSettings settings = AppSettings.getInstance();
        BluetoothDevice band = device;
        if (band != null && band.getName() != null)
            settings.setDeviceName(band.getName());
        settings.setHardwareVersion(String.valueOf(ble.DeviceInfo.hardwareType));
        settings.setFirmwareVersion(version);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("miband_firmware").putExtra("version", version));
    }

    public BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
        BluetoothGatt gatt = bluetoothGatt;
        BluetoothGattService service = gatt == null || uuid == null ? null : gatt.getService(BandUuids.getServiceUuid(uuid));
        return service == null ? null : service.getCharacteristic(uuid);
    }

    /** Writes bytes to a characteristic and waits for the band's answer. */
    public boolean write(UUID uuid, byte[] bytes) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(uuid);
        BluetoothGatt gatt = bluetoothGatt;
        if (characteristic == null || gatt == null || bytes == null)
            return false;
        CountDownLatch latch = new CountDownLatch(1);
        operationLatch = latch;
        characteristic.setValue(bytes);
        boolean sent = gatt.writeCharacteristic(characteristic);
        if (sent)
            await(latch, 5000);
        return sent;
    }

    /** Reads a characteristic; the listener gets its value. */
    public boolean read(UUID uuid, CharacteristicListener listener) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(uuid);
        BluetoothGatt gatt = bluetoothGatt;
        if (characteristic == null || gatt == null)
            return false;
        CountDownLatch latch = new CountDownLatch(1);
        operationLatch = latch;
        pendingRead = new Pair<>(uuid, listener);
        boolean sent = gatt.readCharacteristic(characteristic);
        if (sent)
            await(latch, 5000);
        return sent;
    }

    /** Turns the band's notifications of a characteristic on or off. */
    public boolean setNotification(UUID uuid, boolean enable) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(uuid);
        BluetoothGatt gatt = bluetoothGatt;
        if (characteristic == null || gatt == null || !gatt.setCharacteristicNotification(characteristic, enable))
            return false;
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null)
            return true;
        CountDownLatch latch = new CountDownLatch(1);
        operationLatch = latch;
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        boolean sent = gatt.writeDescriptor(descriptor);
        if (sent)
            await(latch, 5000);
        return sent;
    }

    public void addListener(UUID uuid, CharacteristicListener listener) {
        List<CharacteristicListener> list = listeners.get(uuid);
        if (list == null)
            listeners.put(uuid, list = new java.util.concurrent.CopyOnWriteArrayList<>());
        if (!list.contains(listener))
            list.add(listener);
    }

    /**
     * Starts a listener on a characteristic: its notifications are turned on and the payload, if
     * any, is written. Disabled, the listener is removed.
     */
    public void setCharacteristicNotification(boolean enabled, UUID serviceUuid, UUID uuid, byte[] payload, CharacteristicListener listener) {
        if (!enabled) {
            List<CharacteristicListener> list = listeners.get(uuid);
            if (list != null)
                list.remove(listener);
            return;
        }
        addListener(uuid, listener);
        setNotification(uuid, true);
        if (payload != null)
            write(uuid, payload);
    }

    /** Writes a payload to a characteristic of a service; with no payload, turns its notifications on or off. */
    public void dispatch(boolean enabled, UUID serviceUuid, UUID uuid, byte[] payload, action.ContextHolder holder) {
        List<CharacteristicListener> list = listeners.get(uuid);
        if (holder != null && payload == null && !enabled && list != null)
            list.remove(holder);
        else if (holder != null)
            addListener(uuid, holder);
        if (payload != null)
            write(uuid, payload);
        else
            setNotification(uuid, enabled);
    }

    /**
     * Answers a request of the band on its main characteristic: the answer's type, 1 when it ends
     * the exchange (else 0), then the payload. It is queued as a band request.
     */
    public void send(boolean end, int type, byte[] payload) {
        byte[] packet = new byte[payload.length + 2];
        packet[0] = (byte) type;
        packet[1] = (byte) (end ? 1 : 0);
        System.arraycopy(payload, 0, packet, 2, payload.length);
        enqueue(new Request(new WriteOperation(BandUuids.bandCharacteristicUuid, packet)));
    }

    /** Shows a text with its flag bytes on the band, through the given characteristic. */
    public void dispatch(UUID serviceUuid, UUID uuid, byte[] flag, progress.TextSource text) {
        byte[] bytes = (text == null || text.getText() == null ? "" : text.getText()).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] head = flag == null ? new byte[0] : flag;
        byte[] all = new byte[head.length + bytes.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(bytes, 0, all, head.length, bytes.length);
        write(uuid, all);
    }

    private static void await(CountDownLatch latch, long ms) {
        try {
            latch.await(ms, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {
        }
    }

    private synchronized void startWorker() {
        if (worker != null)
            return;
        worker = new Thread(() -> {
            while (true) {
                Request request;
                try {
                    request = queue.take();
                } catch (InterruptedException e) {
                    return;
                }
                request.run(this);
            }
        }, "band");
        worker.setDaemon(true);
        worker.start();
    }
}

/*
 * Routes Android GATT callbacks for one band connection into the shared AccessToken state. Each
 * callback first checks, under the token's lock, that the event comes from the token's current
 * BluetoothGatt, and ignores it otherwise. Notifications go through dispatchCharacteristic, which
 * passes the value to BandUuids.dispatch and then to each listener registered for that
 * characteristic's UUID. Read, write and descriptor completions release the token's operation
 * latch, MTU results release the MTU latch, and a disconnect releases the operation, init and MTU
 * latches. A successful service discovery stores the characteristics it finds, marks the token
 * initialized the first time, and enqueues the startup requests before releasing the init latch.
 */
package connection;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;

import cz.fendezo.mibandtools.service.MiBandManagerService;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.support.v4.content.LocalBroadcastManager;

import ble.FirmwareResultCallback;
import callbacks.BandCallbacks;
import function.PairConsumer;
import operations.CharacteristicListener;
import operations.Operation;
import operations.ReadOperation;
import operations.SettingsOperation;
import operations.WriteOperation;
import settings.AppSettings;
import sync.BandSync;

public class GattCallback extends BluetoothGattCallback {

    /**
     * Connection state shared with the rest of the connection code; every handler compares the
     * incoming gatt with accessToken.bluetoothGatt before touching it.
     */
    public final AccessToken accessToken;

    /**
     * Created once in the constructor, so the same instance is handed to readValue and used to
     * deliver notification data.
     */
    public final PairConsumer<BluetoothGattCharacteristic, byte[]> dataHandler;

    GattCallback(AccessToken accessToken1) {
        accessToken = accessToken1;
        dataHandler = (characteristic, bs) -> dispatchCharacteristic(characteristic, bs);
    }

    private static void discoverServices(BluetoothGatt gatt) {
        try {
            gatt.discoverServices();
        } catch (Throwable th) {
        }
    }

    /**
     * A null characteristic yields a null UUID, which is still passed to BandUuids.dispatch, but
     * the listener loop below is then skipped.
     */
    private void dispatchCharacteristic(BluetoothGattCharacteristic characteristic, byte[] bs) {
        UUID characteristicUuid;
        if (characteristic == null) {
            characteristicUuid = null;
        } else {
            characteristicUuid = characteristic.getUuid();
        }
        BandUuids.dispatch(accessToken, accessToken.listeners, accessToken.pendingRead, characteristicUuid, bs);
        // Listeners are consulted only when the map exists, the characteristic and its UUID are
        // non-null, and the UUID has an entry.
        if (!(accessToken.listeners == null || characteristic == null || characteristicUuid == null || !accessToken.listeners.containsKey(characteristicUuid))) {
            List listener = (List) accessToken.listeners.get(characteristicUuid);
            if (listener != null && !listener.isEmpty()) {
                for (CharacteristicListener characteristicListener : (List<CharacteristicListener>) listener) {
                    // The dispatching flag is raised for the duration of each listener call and
                    // lowered after it returns.
                    accessToken.dispatching = true;
                    characteristicListener.onData(accessToken, characteristicUuid, bs);
                    accessToken.dispatching = false;
                }
            }
        }
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // The lock guards only the gatt comparison; the rest of the callback runs without holding
        // it.
        synchronized (accessToken.lock) {
            if (gatt != accessToken.bluetoothGatt) {
                return;
            }
        }
        // readValue receives dataHandler and may return null, in which case there is nothing to
        // dispatch here.
        byte[] bArr = accessToken.readValue(characteristic, dataHandler);
        if (bArr != null) {
            try {
                // Anything thrown by BandUuids.dispatch or a listener is caught, so none of it
                // propagates out of the Bluetooth callback.
                dataHandler.accept(characteristic, bArr);
            } catch (Throwable th) {
            }
        }
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int i) {
        synchronized (accessToken.lock) {
            if (gatt != accessToken.bluetoothGatt) {
                return;
            }
        }
        // pendingRead holds a one-shot listener in its second element; it receives the read value
        // and is then cleared.
        if (!(accessToken.pendingRead == null || accessToken.pendingRead.second == null)) {
            accessToken.dispatching = true;
            ((CharacteristicListener) accessToken.pendingRead.second).onData(accessToken, characteristic == null ? null : characteristic.getUuid(), characteristic == null ? null : accessToken.readValue(characteristic, null));
            accessToken.dispatching = false;
            // Clearing it means only the first read completion after it was set reaches that
            // listener.
            accessToken.pendingRead = null;
        }
        if (accessToken.operationLatch != null) {
            try {
                // Blocks this callback thread until the latch is released elsewhere or the
                // per-characteristic timeout from BandUuids.getTimeout passes, then counts it down
                // itself. With a count of one, the waiting operation is released no later than
                // that timeout. An interrupt simply ends the wait early.
                accessToken.operationLatch.await(BandUuids.getTimeout(characteristic), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }
            accessToken.operationLatch.countDown();
        }
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int i) {
        synchronized (accessToken.lock) {
            if (gatt != accessToken.bluetoothGatt) {
                return;
            }
        }
        if (accessToken.operationLatch != null) {
            try {
                // Same wait-then-release step as for a read completion.
                accessToken.operationLatch.await(BandUuids.getTimeout(characteristic), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }
            accessToken.operationLatch.countDown();
        }
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onConnectionStateChange(BluetoothGatt gatt, int i, int i2) {
        synchronized (accessToken.lock) {
            if (gatt != accessToken.bluetoothGatt) {
                return;
            }
        }
        // i2 is the new state: 2 is STATE_CONNECTED and 0 is STATE_DISCONNECTED. A connected state
        // with a known device goes to the else branch; any other state is handled here only when
        // it is a disconnect.
        if (accessToken.device == null || i2 != 2) {
            if (i2 == 0) {
                // Releasing all three latches on disconnect keeps threads waiting on an operation,
                // initialisation or MTU exchange from waiting for an event that will not come.
                if (accessToken.operationLatch != null) {
                    accessToken.operationLatch.countDown();
                }
                if (accessToken.initLatch != null) {
                    accessToken.initLatch.countDown();
                }
                if (accessToken.mtuLatch != null) {
                    accessToken.mtuLatch.countDown();
                }
                // mtuSize is static, so this reset applies to every token, not just this one.
                AccessToken.mtuSize = 0;
                // The initialized flag is cleared before notifying, so notifyConnected runs once
                // per initialized session, not on every disconnect event.
                if (accessToken.initialized) {
                    accessToken.initialized = false;
                    accessToken.notifyConnected(true);
                }
            }
        } else {
            // A pending write raises the value passed to connect: with pendingWrite null it is
            // 10000, otherwise 20000.
            accessToken.connect(null, accessToken.pendingWrite == null ? 10000 : 20000);
            // Service discovery is posted on the token's handler 500 ms later rather than started
            // directly inside this callback.
            accessToken.handler.postDelayed(() -> discoverServices(gatt), 500L);
        }
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor bluetoothGattDescriptor, int i) {
        synchronized (accessToken.lock) {
            if (gatt != accessToken.bluetoothGatt) {
                return;
            }
        }
        // Unlike read and write completions, a descriptor write releases the latch immediately,
        // without waiting.
        if (accessToken.operationLatch != null) {
            accessToken.operationLatch.countDown();
        }
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int i) {
        synchronized (accessToken.lock) {
            if (gatt != accessToken.bluetoothGatt) {
                return;
            }
        }
        // Status 0 is GATT_SUCCESS, and only then is the negotiated MTU stored. The latch is
        // released either way, so the negotiating thread never waits on a failed exchange.
        if (i == 0) {
            AccessToken.mtuSize = mtu;
        }
        if (accessToken.mtuLatch != null) {
            accessToken.mtuLatch.countDown();
        }
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onServicesDiscovered(BluetoothGatt gatt, int i) {
        synchronized (accessToken.lock) {
            if (gatt != accessToken.bluetoothGatt) {
                return;
            }
        }
        // Any non-zero discovery status leaves the token unchanged.
        if (i == 0) {
            UUID primaryUuid = BandUuids.primaryCharacteristicUuid;
            BluetoothGattService service = gatt.getService(BandUuids.getServiceUuid(primaryUuid));
            // The primary characteristic is replaced only when both the service and the
            // characteristic are found; otherwise the earlier value is kept.
            if (service != null) {
                BluetoothGattCharacteristic chr = service.getCharacteristic(primaryUuid);
                if (chr != null) {
                    accessToken.primaryCharacteristic = chr;
                }
            }
            BluetoothGattService mainService = gatt.getService(BandUuids.getServiceUuid(BandUuids.bandCharacteristicUuid));
            if (mainService != null) {
                BluetoothGattCharacteristic charMain = mainService.getCharacteristic(BandUuids.bandCharacteristicUuid);
                // The alternative UUID is tried only when the band characteristic is missing and
                // no alt characteristic has been stored yet.
                if (accessToken.altCharacteristic == null && charMain == null) {
                    charMain = mainService.getCharacteristic(BandUuids.altCharacteristicUuid);
                }
                if (charMain != null) {
                    accessToken.altCharacteristic = charMain;
                }
                BluetoothGattCharacteristic writeCharMain = mainService.getCharacteristic(BandUuids.writeCharacteristicUuid);
                if (writeCharMain != null) {
                    accessToken.writeCharacteristic = writeCharMain;
                }
                // First-time setup: creates a single-count init latch, sets initialized and starts
                // MTU negotiation. Because initialized is now true, a later discovery skips this
                // block but still runs the requests below.
                if (accessToken.altCharacteristic != null && !accessToken.initialized) {
                    BandCallbacks.send(accessToken.device, MiBandManagerService.getString(accessToken.device, "missed"));
                    accessToken.initLatch = new CountDownLatch(1);
                    accessToken.initialized = true;
                    accessToken.startMtuNegotiation();
                }
                if (accessToken.initialized) {
                    if (accessToken.device != null) {
                        accessToken.enqueue(new Request(new ReadOperation(BandUuids.deviceInfoUuid, new FirmwareResultCallback(this))));
                    }
                    if (accessToken.device != null && AppSettings.getInstance().isEnabled() && AppSettings.getInstance().isRegistered()) {
                        accessToken.enqueue(new Request(new SettingsOperation(false, AppSettings.getInstance().getUser(), false)));
                    }
                    if (accessToken.device != null && AppSettings.getInstance().isSupported()) {
                        // On band version 1 the config write is queued ahead of the sync command.
                        if (BandUuids.bandVersion == 1) {
                            accessToken.enqueue(new Request(new WriteOperation(BandUuids.configCharacteristicUuid, AppSettings.getInstance().getAccessToken())));
                        }
                        accessToken.enqueue(new Request(new WriteOperation(BandUuids.controlCharacteristicUuid, BandUuids.getSyncCommand())));
                        BandSync.sendInitial(accessToken.device, null, false);
                    } else if (accessToken.device != null && BandUuids.bandVersion == 1) {
                        LocalBroadcastManager.getInstance(accessToken.context)
                                .sendBroadcast(new Intent("read").putExtra("config_user_info", true));
                    }
                    // With no pending operations a broadcast is sent instead. Otherwise all of
                    // them are batched, in list order, into one request delayed by 1000 ms.
                    if (accessToken.pendingOperations.isEmpty()) {
                        LocalBroadcastManager.getInstance(accessToken.context)
                                .sendBroadcast(new Intent("register").putExtra("battery_info", true));
                    } else {
                        Request request = new Request();
                        request.setDelay(1000L);
                        for (int i1 = 0; i1 < accessToken.pendingOperations.size(); i1++) {
                            request.add((Operation) accessToken.pendingOperations.get(i1));
                        }
                        accessToken.enqueue(request);
                    }
                    // The status read is queued when the firmware is not marked ready or no
                    // firmware version is known yet.
                    if (accessToken.device != null && (!AppSettings.getInstance().isFirmwareReady() || accessToken.firmwareVersion == null)) {
                        Request request = new Request();
                        request.add(new ReadOperation(BandUuids.statusCharacteristicUuid, new FirmwareResultCallback(this)));
                        accessToken.enqueue(request);
                    }
                    MiBandManagerService.requestBatteryInfo(new Intent("encrypt_request").putExtra("wait", 3000));
                    // The pending write goes straight into the queue at priority 2 under queueLock
                    // and is then cleared, so it is queued only once.
                    synchronized (accessToken.queueLock) {
                        if (accessToken.pendingWrite != null) {
                            accessToken.queue.add(new Request(accessToken.pendingWrite.withPriority(2).build()));
                            accessToken.pendingWrite = null;
                        }
                    }
                    // The init latch is released last, after every startup request has been
                    // queued.
                    if (accessToken.initLatch != null) {
                        accessToken.initLatch.countDown();
                    }
                }
            }
        }
    }
}

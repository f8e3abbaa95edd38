package band;

import android.content.Intent;

import cz.fendezo.mibandtools.R;
import java.util.UUID;

public class AutoDetectNotFoundDialog extends QueuedStep {

    private boolean gatt;
    private boolean ATTRS_12;
    private boolean ATTRS_09;
    private int bluetoothAdapter;
    private byte[] handler;
    private int ATTRS_11;

    public AutoDetectNotFoundDialog(final GattCommand wakeLock, byte[] sendData, boolean connect) {
        super();
        boolean z1 = false;
        bluetoothAdapter = 16384;
        ATTRS_14 = new ChannelCallback() {
            @Override
            public void onHeaders(Headers.Map<String, String> responseHeaders) {}

            @Override
            public void onData(AccessToken ChannelTransport, UUID uuid, byte[] bytes) {
                if (ChannelTransport != null && BandSession.current.device != null
                        && BandSession.current.gatt != null
                        && BleUtils.CHANNEL_UUID.equals(uuid)
                        && bytes != null && bytes.length == 1) {
                    boolean z = false;
                    byte b = bytes[0];
                    if (b != 1) {
                        if (b == 2) {
                            if (ATTRS_09) {
                                QueuedStep step = new QueuedStep();
                                step.enqueueStep(new GattRequests.SetNotification(false, BleUtils.CHANNEL_UUID, null, ATTRS_14));
                                step.enqueue(gatt, ATTRS_11, 100);
                                step.delay(500L);
                                step.enqueue(gatt, 0, 0);
                                step.enqueueStep(new Packet(BleUtils.CONTROL_UUID, BleUtils.CONTROL_PAYLOAD));
                                wakeLock.enqueue(null, null, null, null, null, null, null, null);
                                wakeLock.release();
                                ChannelTransport.write(step);
                            }
                            ATTRS_09 = z;
                            handler = null;
                            return;
                        }
                        if (b != 11) {
                            if (b != 12) {
                                return;
                            }
                            if (handler != null) {
                                ChannelTransport.write(enqueueStepHelper());
                                z = !BleUtils.isWatch(handler);
                                ATTRS_09 = z;
                            }
                            handler = null;
                            return;
                        }
                    }
                    ATTRS_09 = false;
                    handler = null;
                    ChannelTransport.write(new QueuedStep(new GattRequests.SetNotification(false, BleUtils.CHANNEL_UUID, null, ATTRS_14))
                            .enqueue(gatt, 0, 0));
                }
            }
        };
        ATTRS_15 = new ChannelCallback() {
            @Override
            public void onHeaders(Headers.Map<String, String> responseHeaders) {}

            @Override
            public void onData(AccessToken ChannelTransport, UUID uuid, byte[] bytes) {
                if (ChannelTransport != null && BandSession.current.device != null
                        && BandSession.current.gatt != null) {
                    PacketParser.parse(bytes);
                    if (BleUtils.CHANNEL_UUID.equals(uuid) && bytes != null && bytes.length >= 3) {
                        boolean z = false;
                        byte b = bytes[0];
                        QueuedStep step = null;
                        QueuedStep nextStep;
                        response: {
                            if (b == 16 && bytes[2] == 1 || b == 16 && bytes[1] == 1 || b == 16 && bytes[1] == -44
                                    || b == 16 && bytes[1] == -43) {
                                byte command = bytes[1];
                                progress: {
                                    if (command != 1) {
                                        dataRequest: {
                                            if (command != 3) {
                                                QueuedStep reply;
                                                finish: {
                                                    if (command != 4) {
                                                        if (command != 5) {
                                                            switch (command) {
                                                                case -48: {
                                                                    if (bytes.length != 6 && bytes.length != 7) {
                                                                        ATTRS_12 = true;
                                                                        break progress;
                                                                    }
                                                                    // little-endian value from bytes 4 and 5
                                                                    bluetoothAdapter = (bytes[4] & 0xFF) | ((bytes[5] & 0xFF) << 8);
                                                                    ATTRS_12 = true;
                                                                    break progress;
                                                                }
                                                                case -47:
                                                                    ATTRS_12 = true;
                                                                    break progress;
                                                                case -46:
                                                                    nextStep = new QueuedStep(new Packet(BleUtils.CONTROL_UUID, new byte[]{}));
                                                                    break response;
                                                                case -45:
                                                                    break dataRequest;
                                                                case -44:
                                                                    ChannelTransport.write(pendingSteps != null
                                                                            ? (QueuedStep) pendingSteps.poll()
                                                                            : step);
                                                                    return;
                                                                case -43:
                                                                    break finish;
                                                                case -42:
                                                                    break;
                                                                default:
                                                                    ATTRS_09 = false;
                                                                    handler = null;
                                                                    nextStep = new QueuedStep(new GattRequests.SetNotification(false, BleUtils.CHANNEL_UUID, null, ATTRS_15))
                                                                            .enqueue(gatt, 0, 0);
                                                                    break response;
                                                            }
                                                        }
                                                        reply = new QueuedStep();
                                                        reply.enqueueStep(new GattRequests.SetNotification(false, BleUtils.CHANNEL_UUID, null, ATTRS_15));
                                                        reply.enqueue(gatt, ATTRS_11, 100);
                                                        reply.delay(500L);
                                                        reply.enqueue(gatt, 0, 0);
                                                        if (ATTRS_09) {
                                                            wakeLock.enqueue(null, null, null, null, null, null, null, null);
                                                            wakeLock.setListener(null);
                                                            wakeLock.setState(0);
                                                            wakeLock.release();
                                                        }
                                                        ChannelTransport.write(reply);
                                                        ATTRS_09 = false;
                                                        handler = null;
                                                        return;
                                                    }
                                                }
                                                if (ATTRS_12) {
                                                    reply = new QueuedStep(new Packet(BleUtils.CONTROL_UUID, new byte[]{}),
                                                            new Packet(BleUtils.CONTROL_UUID, new byte[]{}));
                                                    ChannelTransport.write(reply);
                                                } else if (!GattCommand.getInstance().isFontMode()
                                                        && !GattCommand.getInstance().isResourceMode()
                                                        && !GattCommand.getInstance().isWatchfaceMode()
                                                        && !GattCommand.getInstance().isExtraMode()) {
                                                    if (!BleUtils.isFont(handler) && !BleUtils.isResource(handler)
                                                            && !BleUtils.isWatch(handler) && !BleUtils.isExtraFile(handler)) {
                                                        if (ATTRS_09) {
                                                            reply = new QueuedStep(new Packet(BleUtils.CONTROL_UUID, new byte[]{}));
                                                            ChannelTransport.write(reply);
                                                        }
                                                    } else {
                                                        reply = new QueuedStep();
                                                        reply.enqueueStep(new GattRequests.SetNotification(false, BleUtils.CHANNEL_UUID, null, ATTRS_15));
                                                        reply.enqueue(gatt, ATTRS_11, 100);
                                                        reply.delay(500L);
                                                        reply.enqueue(gatt, 0, 0);
                                                        if (BleUtils.isFont(handler)) {
                                                            reply.broadcast(new Intent("write")
                                                                    .putExtra("font", true)
                                                                    .putExtra("refresh_only", true));
                                                            wakeLock.setListener(null);
                                                            wakeLock.setState(0);
                                                            wakeLock.release();
                                                        }
                                                        ChannelTransport.write(reply);
                                                    }
                                                } else {
                                                    reply = new QueuedStep(new Packet(BleUtils.CONTROL_UUID, new byte[]{}));
                                                    ChannelTransport.write(reply);
                                                }
                                                ATTRS_09 = false;
                                                handler = null;
                                                return;
                                            }
                                        }
                                        if (BleUtils.check(handler)) {
                                            if (ATTRS_12) {
                                                pendingSteps = createPendingSteps();
                                                nextStep = (QueuedStep) pendingSteps.poll();
                                                break response;
                                            }
                                            nextStep = buildDataStep();
                                            break response;
                                        }
                                        int packetCount = PacketParser.getChunkCount(handler);
                                        ChannelTransport.write(new QueuedStep(new Packet(BleUtils.CONTROL_UUID, new byte[]{})));
                                        return;
                                    }
                                }
                                if (ATTRS_12 && bluetoothAdapter == 16384
                                        && (bytes.length >= 4 && bytes[3] == 5 || bytes.length >= 12)) {
                                    nextStep = new QueuedStep(new Packet(BleUtils.CONTROL_UUID, new byte[]{}))
                                            .enqueue(gatt, ATTRS_11, 99)
                                            .delay(500L);
                                } else if (bytes[2] == 9) {
                                    nextStep = new QueuedStep(new Packet(BleUtils.CONTROL_UUID, new byte[]{}))
                                            .enqueue(gatt, ATTRS_11, 99)
                                            .delay(1000L);
                                } else {
                                    if (handler != null) {
                                        QueuedStep reply;
                                        if (BleUtils.check(handler)) {
                                            if (bytes.length != 4 || bytes[3] != 0) {
                                                byte status = bytes[1];
                                                if ((status != -48 || bytes[2] != 1) && (status != -47 || bytes[2] != 1)) {
                                                    if (bytes.length == 3) {
                                                        reply = new QueuedStep(new Packet(BleUtils.CONTROL_UUID,
                                                                BleUtils.buildStartCommand(wakeLock, handler, false, false, ATTRS_12, bluetoothAdapter)));
                                                        ChannelTransport.write(reply);
                                                        ATTRS_09 = !BleUtils.isWatch(handler);
                                                        return;
                                                    }
                                                    if (!ATTRS_12) {
                                                        reply = new QueuedStep(new Packet(BleUtils.CONTROL_UUID, new byte[]{}));
                                                        ChannelTransport.write(reply);
                                                        ATTRS_09 = !BleUtils.isWatch(handler);
                                                        return;
                                                    }
                                                    ATTRS_09 = !BleUtils.isWatch(handler);
                                                    return;
                                                }
                                            }
                                            reply = new QueuedStep(new Packet(BleUtils.CONTROL_UUID,
                                                    BleUtils.buildStartCommand(wakeLock, handler, false, false, ATTRS_12, bluetoothAdapter)));
                                        } else {
                                            reply = buildDataStep();
                                        }
                                        ChannelTransport.write(reply);
                                        ATTRS_09 = !BleUtils.isWatch(handler);
                                        return;
                                    }
                                    nextStep = new QueuedStep();
                                    nextStep.enqueueStep(new GattRequests.SetNotification(false, BleUtils.CHANNEL_UUID, null, ATTRS_15));
                                    nextStep.enqueue(gatt, ATTRS_11, 100);
                                    nextStep.delay(500L);
                                    nextStep.enqueue(gatt, 0, 0);
                                }
                            } else {
                                ATTRS_09 = false;
                                handler = null;
                                nextStep = new QueuedStep(new GattRequests.SetNotification(false, BleUtils.CHANNEL_UUID, null, ATTRS_15))
                                        .enqueue(gatt, 0, 0)
                                        .setError(bytes[1] == -46 ? true : z, R.string.watchface_install_error_content, true);
                            }
                        }
                        ChannelTransport.write(nextStep);
                    }
                }
            }
        };
        this.wakeLock = wakeLock;
        this.handler = BleUtils.toBytes(sendData);
        this.ATTRS_11 = BleUtils.isWatch(sendData) ? R.string.installing_watchface : R.string.installing_firmware;
        if (connect && !BleUtils.isBusy(sendData)) {
            connect = false;
        }

        if (GattCommand.getInstance().isEnabled()) {
            GattCommand.getInstance().setLastSeen(System.currentTimeMillis());
            enqueueStepIf(GattCommand.getInstance().getStartTime(), new GattRequests.RequestMtu(247));
            enqueueStep(new Packet(BleUtils.CONFIG_UUID, BleUtils.getConfigCommand()));
            byte[] bytes = BleUtils.buildHeader(wakeLock, sendData);
            boolean hasHeader;
            GattRequests.Request request;
            if (GattCommand.getInstance().isSupported()) {
                hasHeader = bytes != null;
                request = new GattCommandPacket(true, 144, PacketParser.build(new byte[]{1}, bytes));
            } else {
                hasHeader = bytes != null;
                request = new Packet(BleUtils.FIRMWARE_UUID, bytes);
            }
            enqueueStepIf(hasHeader, request);
            enqueueStep(new GattRequests.SetNotification(true, BleUtils.CHANNEL_UUID, null,
                    !BleUtils.check(sendData) && !BleUtils.checkAlt(sendData)
                            && !BleUtils.checkOther(sendData) && !BleUtils.checkThird(sendData)
                            ? ATTRS_14
                            : ATTRS_15));
            enqueueStepIf(!BleUtils.check(sendData) || BleUtils.protocolVersion < 4 ? true : z1,
                    new Packet(BleUtils.CONTROL_UUID,
                            BleUtils.buildStartCommand(wakeLock, sendData, connect, true, false, bluetoothAdapter)));
            enqueueStepIf(BleUtils.check(sendData),
                    new Packet(BleUtils.CONTROL_UUID,
                            BleUtils.buildStartCommand(wakeLock, sendData, connect, true, true, bluetoothAdapter)));
            this.handler = BleUtils.prepareData(sendData, connect);
        }
    }
}

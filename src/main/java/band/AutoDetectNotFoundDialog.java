/*
 * Streams a file to the band as a chain of Request steps, and builds the later steps only when the
 * band answers. The constructor queues the opening writes and subscribes one of two listeners to
 * the channel characteristic. ATTRS_14 answers one-byte codes and ATTRS_15 answers longer replies
 * that start with 16. Each listener reads the reply code and writes the next Request through the
 * token it receives: the start command, a data step, a queued block, or a finish or error
 * sequence. The fields handler, ATTRS_09, ATTRS_12, bluetoothAdapter and pendingSteps carry state
 * from one reply to the next, so the replies drive the order of the whole transfer.
 */
package band;

import android.content.Intent;

import cz.fendezo.mibandtools.R;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

import action.ActionRequest;
import action.ContextHolder;
import connection.AccessToken;
import connection.BandUuids;
import connection.Request;
import operations.WriteOperation;

/**
 * A file sent to the band (firmware, watch face, font, resource), run on the band service's
 * queue: it asks for the MTU, sends the config and the file's header, listens to the band's
 * replies on the channel characteristic and answers each with the next steps: the start command,
 * the data in chunks with progress, the end, and a restart after firmware. An error code from the
 * band shows the error. The file's protocol is in {@link BleUtils}.
 */
public class AutoDetectNotFoundDialog extends Request {

    /**
     * Passed as the first argument of every enqueue(gatt, ...) progress step. The constructor
     * never reads it, so setGatt only has to run before the band's first reply.
     */
    private boolean gatt;
    /**
     * Set to true by a -48 or -47 reply. It then selects the queued block transfer of
     * createPendingSteps and the double empty control write at the end, and it is passed to
     * buildStartCommand.
     */
    private boolean ATTRS_12;
    /**
     * True once the start command or data has gone out for a file that is not a watch face. The
     * finish branches read it to decide on the CONTROL_PAYLOAD write and the wakeLock calls, and
     * every finish or reset sets it back to false.
     */
    private boolean ATTRS_09;
    /**
     * Block size in bytes for createPendingSteps and buildStartCommand. It starts at 16384, and a
     * 6- or 7-byte -48 reply can replace it.
     */
    private int bluetoothAdapter;
    /**
     * File bytes to send; the constructor replaces them with the prepared form. Set to null when a
     * transfer ends or fails, after which both listeners take their no-file branches.
     */
    private byte[] handler;
    /**
     * String resource id sent with each progress step, chosen in the constructor by whether the
     * file is a watch face.
     */
    private int ATTRS_11;
    /**
     * GattCommand given to the constructor and captured by both listeners. It is passed to
     * buildHeader and buildStartCommand and is released at the end of some transfers.
     */
    private final GattCommand wakeLock;
    private final ContextHolder ATTRS_14;
    private final ContextHolder ATTRS_15;
    /**
     * Blocks still to send in the queued transfer. It is built on a 3 or -45 reply while ATTRS_12
     * is set, and each -44 reply polls and writes the next entry.
     */
    private Queue<Request> pendingSteps;

    /**
     * When GattCommand is disabled, nothing is queued and handler keeps the unprepared toBytes
     * value.
     */
    public AutoDetectNotFoundDialog(final GattCommand wakeLock, byte[] sendData, boolean connect) {
        super();
        boolean z1 = false;
        // Default block size. The start branch of ATTRS_15 compares against it to tell whether the
        // band has sent a size of its own.
        bluetoothAdapter = 16384;
        // Listener for files that pass none of the four BleUtils checks. Codes 1 and 11 reset and
        // unsubscribe, 12 sends the whole file, and 2 finishes; any other code is ignored.
        ATTRS_14 = new ContextHolder() {
            @Override
            public void onData(AccessToken ChannelTransport, UUID uuid, byte[] bytes) {
                // A reply is used only when the token has a device and a GATT, the reply comes
                // from the channel characteristic, and it is exactly one byte. Anything else is
                // dropped without an answer.
                if (ChannelTransport != null && ChannelTransport.device != null
                        && ChannelTransport.bluetoothGatt != null
                        && BleUtils.CHANNEL_UUID.equals(uuid)
                        && bytes != null && bytes.length == 1) {
                    boolean z = false;
                    byte b = bytes[0];
                    if (b != 1) {
                        if (b == 2) {
                            // ATTRS_09 is true only after a 12 has sent the data of a non-watch
                            // file. A 2 that arrives without that, or for a watch face, only
                            // clears the state.
                            if (ATTRS_09) {
                                Request step = new Request();
                                // The channel ActionRequest that the constructor queued with true
                                // is queued again with false. Progress then goes to 100 and is
                                // held 500 ms, then enqueue(gatt, 0, 0) runs before
                                // CONTROL_PAYLOAD is written.
                                step.enqueueStep(new ActionRequest(false, BleUtils.CHANNEL_UUID, null, ATTRS_14));
                                step.enqueue(gatt, ATTRS_11, 100);
                                step.delay(500L);
                                step.enqueue(gatt, 0, 0);
                                step.enqueueStep(new WriteOperation(BleUtils.CONTROL_UUID, BleUtils.CONTROL_PAYLOAD));
                                // These wakeLock calls run immediately when the reply is built,
                                // not as queued steps.
                                wakeLock.enqueue(null, null, null, null, null, null, null, null);
                                wakeLock.release();
                                ChannelTransport.write(step);
                            }
                            // z is still false at this point, so this clears ATTRS_09 on both
                            // outcomes of code 2.
                            ATTRS_09 = z;
                            handler = null;
                            return;
                        }
                        if (b != 11) {
                            if (b != 12) {
                                return;
                            }
                            // The Request is built before handler is nulled below, because
                            // enqueueStepHelper reads this.handler. A second 12 finds null and
                            // sends nothing.
                            if (handler != null) {
                                ChannelTransport.write(enqueueStepHelper());
                                // Arms the code-2 finish for any file that is not a watch face.
                                z = !BleUtils.isWatch(handler);
                                ATTRS_09 = z;
                            }
                            handler = null;
                            return;
                        }
                    }
                    // Codes 1 and 11 end the transfer: the state is cleared and the channel
                    // ActionRequest is queued with false.
                    ATTRS_09 = false;
                    handler = null;
                    ChannelTransport.write(new Request(new ActionRequest(false, BleUtils.CHANNEL_UUID, null, ATTRS_14))
                            .enqueue(gatt, 0, 0));
                }
            }
        };
        // Listener for files that pass one of the four checks. The labelled blocks route on the
        // second byte: 1, -48 and -47 reach the start branch; 3 and -45 the data branch; 4 and -43
        // the end branch; 5 and -42 the finish sequence.
        ATTRS_15 = new ContextHolder() {
            @Override
            public void onData(AccessToken ChannelTransport, UUID uuid, byte[] bytes) {
                if (ChannelTransport != null && ChannelTransport.device != null
                        && ChannelTransport.bluetoothGatt != null) {
                    if (BleUtils.CHANNEL_UUID.equals(uuid) && bytes != null && bytes.length >= 3) {
                        boolean z = false;
                        byte b = bytes[0];
                        Request step = null;
                        Request nextStep;
                        response: {
                            // Codes other than 1, -44 and -43 pass this test only when bytes[2] is
                            // 1. For example, 16, 5, 1 reaches the finish, but 16, 5, 0 takes the
                            // error branch.
                            if (b == 16 && bytes[2] == 1 || b == 16 && bytes[1] == 1 || b == 16 && bytes[1] == -44
                                    || b == 16 && bytes[1] == -43) {
                                byte command = bytes[1];
                                progress: {
                                    if (command != 1) {
                                        dataRequest: {
                                            if (command != 3) {
                                                Request reply;
                                                finish: {
                                                    if (command != 4) {
                                                        if (command != 5) {
                                                            switch (command) {
                                                                case -48: {
                                                                    // Only a 6- or 7-byte -48 carries a new block size;
                                                                    // other lengths just switch on ATTRS_12.
                                                                    if (bytes.length != 6 && bytes.length != 7) {
                                                                        ATTRS_12 = true;
                                                                        break progress;
                                                                    }
                                                                    // little-endian value from bytes 4 and 5
                                                                    bluetoothAdapter = (bytes[4] & 0xFF) | ((bytes[5] & 0xFF) << 8);
                                                                    // Example: bytes 4 and 5 of 0x00 and 0x10 give 4096.
                                                                    // Control then continues at the start branch, which
                                                                    // builds the start command with this size.
                                                                    ATTRS_12 = true;
                                                                    break progress;
                                                                }
                                                                case -47:
                                                                    ATTRS_12 = true;
                                                                    break progress;
                                                                case -46:
                                                                    // Code -46 (with bytes[2] equal to 1) gets one empty
                                                                    // control write and leaves the state as it is.
                                                                    nextStep = new Request(new WriteOperation(BleUtils.CONTROL_UUID, new byte[]{}));
                                                                    break response;
                                                                case -45:
                                                                    break dataRequest;
                                                                case -44:
                                                                    // Each -44 sends the next entry of the queue in
                                                                    // order; the last entry is the 0xD5 control write.
                                                                    ChannelTransport.write(pendingSteps != null
                                                                            ? pendingSteps.poll()
                                                                            : step);
                                                                    return;
                                                                case -43:
                                                                    break finish;
                                                                case -42:
                                                                    break;
                                                                default:
                                                                    // Any other code with bytes[2] equal to 1 ends the
                                                                    // transfer quietly: the state is cleared, the
                                                                    // subscription is closed and no error is set.
                                                                    ATTRS_09 = false;
                                                                    handler = null;
                                                                    nextStep = new Request(new ActionRequest(false, BleUtils.CHANNEL_UUID, null, ATTRS_15))
                                                                            .enqueue(gatt, 0, 0);
                                                                    break response;
                                                            }
                                                        }
                                                        // Finish sequence for codes 5 and -42: close the
                                                        // subscription, show 100 percent for 500 ms, then
                                                        // enqueue(gatt, 0, 0).
                                                        reply = new Request();
                                                        reply.enqueueStep(new ActionRequest(false, BleUtils.CHANNEL_UUID, null, ATTRS_15));
                                                        reply.enqueue(gatt, ATTRS_11, 100);
                                                        reply.delay(500L);
                                                        reply.enqueue(gatt, 0, 0);
                                                        // The wakeLock calls run only if the start command
                                                        // or data went out for a non-watch file.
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
                                                // End branch for codes 4 and -43. In queued block
                                                // mode the band gets two empty control writes.
                                                // Otherwise the answer depends on whether any of
                                                // GattCommand's four modes is on and on the kind of
                                                // file.
                                                if (ATTRS_12) {
                                                    reply = new Request(new WriteOperation(BleUtils.CONTROL_UUID, new byte[]{}),
                                                            new WriteOperation(BleUtils.CONTROL_UUID, new byte[]{}));
                                                    ChannelTransport.write(reply);
                                                } else if (!GattCommand.getInstance().isFontMode()
                                                        && !GattCommand.getInstance().isResourceMode()
                                                        && !GattCommand.getInstance().isWatchfaceMode()
                                                        && !GattCommand.getInstance().isExtraMode()) {
                                                    // With no mode on, a plain firmware file gets
                                                    // CONTROL_PAYLOAD only when ATTRS_09 is set. Font,
                                                    // resource, watch and extra files get the finish
                                                    // sequence instead.
                                                    if (!BleUtils.isFont(handler) && !BleUtils.isResource(handler)
                                                            && !BleUtils.isWatch(handler) && !BleUtils.isExtraFile(handler)) {
                                                        if (ATTRS_09) {
                                                            reply = new Request(new WriteOperation(BleUtils.CONTROL_UUID, BleUtils.CONTROL_PAYLOAD));
                                                            ChannelTransport.write(reply);
                                                        }
                                                    } else {
                                                        reply = new Request();
                                                        reply.enqueueStep(new ActionRequest(false, BleUtils.CHANNEL_UUID, null, ATTRS_15));
                                                        reply.enqueue(gatt, ATTRS_11, 100);
                                                        reply.delay(500L);
                                                        reply.enqueue(gatt, 0, 0);
                                                        // Fonts also broadcast a "write" intent with font
                                                        // and refresh_only set, and reset the wakeLock
                                                        // listener and state before releasing it.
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
                                                    // When any of the four modes is on, the end is
                                                    // answered with one empty control write.
                                                    reply = new Request(new WriteOperation(BleUtils.CONTROL_UUID, new byte[]{}));
                                                    ChannelTransport.write(reply);
                                                }
                                                // Every path through the end branch clears the
                                                // state, so a repeated 4 finds handler null.
                                                ATTRS_09 = false;
                                                handler = null;
                                                return;
                                            }
                                        }
                                        // Data branch for codes 3 and -45, used for files that
                                        // pass check. In queued mode only the first block is
                                        // written now, and the rest follow one per -44 reply.
                                        if (BleUtils.check(handler)) {
                                            if (ATTRS_12) {
                                                pendingSteps = createPendingSteps();
                                                nextStep = pendingSteps.poll();
                                                break response;
                                            }
                                            // Without ATTRS_12, the whole file goes out as one
                                            // Request from buildDataStep.
                                            nextStep = buildDataStep();
                                            break response;
                                        }
                                        // The data went with the start: the file ends.
                                        ChannelTransport.write(new Request(new WriteOperation(BleUtils.CONTROL_UUID, new byte[]{4})));
                                        return;
                                    }
                                }
                                // Start branch, reached by code 1 or after -48 or -47. If ATTRS_12
                                // is set, the block size is still the default, and the reply has 5
                                // as its fourth byte or is at least 12 bytes long, the answer is
                                // an empty control write, 99 percent and a 500 ms pause.
                                if (ATTRS_12 && bluetoothAdapter == 16384
                                        && (bytes.length >= 4 && bytes[3] == 5 || bytes.length >= 12)) {
                                    nextStep = new Request(new WriteOperation(BleUtils.CONTROL_UUID, new byte[]{}))
                                            .enqueue(gatt, ATTRS_11, 99)
                                            .delay(500L);
                                } else if (bytes[2] == 9) {
                                    nextStep = new Request(new WriteOperation(BleUtils.CONTROL_UUID, new byte[]{}))
                                            .enqueue(gatt, ATTRS_11, 99)
                                            .delay(1000L);
                                } else {
                                    if (handler != null) {
                                        Request reply;
                                        if (BleUtils.check(handler)) {
                                            // A four-byte reply ending in 0 skips the tests below
                                            // and gets the start command at once.
                                            if (bytes.length != 4 || bytes[3] != 0) {
                                                byte status = bytes[1];
                                                // For -48 and -47 the third byte is always 1 here,
                                                // so both go straight to the start command built
                                                // with the ATTRS_12 and block size they just set.
                                                // Only code 1 goes through the length tests.
                                                if ((status != -48 || bytes[2] != 1) && (status != -47 || bytes[2] != 1)) {
                                                    // Exactly three bytes, such as 16, 1, 1, is answered
                                                    // with the start command.
                                                    if (bytes.length == 3) {
                                                        reply = new Request(new WriteOperation(BleUtils.CONTROL_UUID,
                                                                BleUtils.buildStartCommand(wakeLock, handler, false, false, ATTRS_12, bluetoothAdapter)));
                                                        ChannelTransport.write(reply);
                                                        ATTRS_09 = !BleUtils.isWatch(handler);
                                                        return;
                                                    }
                                                    // A longer code-1 reply gets one empty control
                                                    // write. While ATTRS_12 is set, nothing is written
                                                    // and only ATTRS_09 is updated.
                                                    if (!ATTRS_12) {
                                                        reply = new Request(new WriteOperation(BleUtils.CONTROL_UUID, new byte[]{}));
                                                        ChannelTransport.write(reply);
                                                        ATTRS_09 = !BleUtils.isWatch(handler);
                                                        return;
                                                    }
                                                    ATTRS_09 = !BleUtils.isWatch(handler);
                                                    return;
                                                }
                                            }
                                            reply = new Request(new WriteOperation(BleUtils.CONTROL_UUID,
                                                    BleUtils.buildStartCommand(wakeLock, handler, false, false, ATTRS_12, bluetoothAdapter)));
                                        } else {
                                            // Files that fail check skip the start command and get
                                            // their data straight away.
                                            reply = buildDataStep();
                                        }
                                        ChannelTransport.write(reply);
                                        ATTRS_09 = !BleUtils.isWatch(handler);
                                        return;
                                    }
                                    // When no file is left, the answer is the finish sequence.
                                    nextStep = new Request();
                                    nextStep.enqueueStep(new ActionRequest(false, BleUtils.CHANNEL_UUID, null, ATTRS_15));
                                    nextStep.enqueue(gatt, ATTRS_11, 100);
                                    nextStep.delay(500L);
                                    nextStep.enqueue(gatt, 0, 0);
                                }
                            } else {
                                // Error branch for every reply outside the accepted pattern. The
                                // state is cleared, the subscription is closed, and setError gets
                                // the watchface install error text; its first argument is true
                                // only when the second byte is -46.
                                ATTRS_09 = false;
                                handler = null;
                                nextStep = new Request(new ActionRequest(false, BleUtils.CHANNEL_UUID, null, ATTRS_15))
                                        .enqueue(gatt, 0, 0)
                                        .setError(bytes[1] == -46 ? true : z, R.string.watchface_install_error_content, true);
                            }
                        }
                        // Branches that break out of response leave their Request in nextStep, and
                        // it is written here in one place.
                        ChannelTransport.write(nextStep);
                    }
                }
            }
        };
        this.wakeLock = wakeLock;
        // Kept only if GattCommand is disabled; the enabled branch ends by replacing it with
        // prepareData.
        this.handler = BleUtils.toBytes(sendData);
        this.ATTRS_11 = BleUtils.isWatch(sendData) ? R.string.installing_watchface : R.string.installing_firmware;
        // The connect flag stays set only for files that isBusy accepts. It then reaches the start
        // commands and prepareData.
        if (connect && !BleUtils.isBusy(sendData)) {
            connect = false;
        }

        if (GattCommand.getInstance().isEnabled()) {
            GattCommand.getInstance().setLastSeen(System.currentTimeMillis());
            // The MTU request of 247 is queued only when getStartTime() is true. An MTU of 247
            // leaves 244 bytes after the 3-byte header, which is the size getChunkSize allows for
            // legacy files.
            enqueueStepIf(GattCommand.getInstance().getStartTime(), token -> token.requestMtu(247));
            enqueueStep(new WriteOperation(BleUtils.CONFIG_UUID, BleUtils.getConfigCommand()));
            byte[] bytes = BleUtils.buildHeader(wakeLock, sendData);
            boolean hasHeader;
            operations.Operation request;
            // On supported devices the header goes in a GattCommandPacket with code 144 and a
            // leading 1; otherwise it is written to the firmware characteristic. Either step is
            // built, but it is queued only when buildHeader returned bytes.
            if (GattCommand.getInstance().isSupported()) {
                hasHeader = bytes != null;
                request = new GattCommandPacket(true, 144, BleUtils.build(new byte[]{1}, bytes));
            } else {
                hasHeader = bytes != null;
                request = new WriteOperation(BleUtils.FIRMWARE_UUID, bytes);
            }
            enqueueStepIf(hasHeader, request);
            // The subscription is queued before the start commands. The listener chosen here fixes
            // which reply codes the rest of the transfer follows.
            enqueueStep(new ActionRequest(true, BleUtils.CHANNEL_UUID, null,
                    !BleUtils.check(sendData) && !BleUtils.checkAlt(sendData)
                            && !BleUtils.checkOther(sendData) && !BleUtils.checkThird(sendData)
                            ? ATTRS_14
                            : ATTRS_15));
            // Files that fail check, and every file on bands below version 4, get a start command
            // with false as its fifth flag. Files that pass check also get one with true, so a
            // passing file on an older band gets both. Both commands use the default block size of
            // 16384.
            enqueueStepIf(!BleUtils.check(sendData) || BandUuids.bandVersion < 4 ? true : z1,
                    new WriteOperation(BleUtils.CONTROL_UUID,
                            BleUtils.buildStartCommand(wakeLock, sendData, connect, true, false, bluetoothAdapter)));
            enqueueStepIf(BleUtils.check(sendData),
                    new WriteOperation(BleUtils.CONTROL_UUID,
                            BleUtils.buildStartCommand(wakeLock, sendData, connect, true, true, bluetoothAdapter)));
            // All later data steps are built from this prepared form, not from sendData.
            this.handler = BleUtils.prepareData(sendData, connect);
        }
    }

    /** The legacy data step: 20-byte packets, progress every 50 and a checkpoint every 100. */
    private Request enqueueStepHelper() {

        final Request result = new Request();
        // Example: 1050 bytes give 52 full packets. At packet 50 a progress step of (int)(50 / 52
        // * 100) = 96 is added but no checkpoint, and the last 10 bytes go in one short packet.
        final int numChunks = this.handler.length / 20;
        int sentBytes = 0;

        for (int i = 0; i < numChunks; i++) {
            final int offset = i * 20;
            result.add(new WriteOperation(BleUtils.TYPE_DATA,
                    Arrays.copyOfRange(this.handler, offset, offset + 20)));
            sentBytes += 20;

            if (i > 0 && i % 50 == 0) {
                // The percentage counts packets, not bytes.
                final int progress = (int) ((float) i / numChunks * 100.0F);
                result.enqueue(gatt, ATTRS_11, progress);

                if (i % 100 == 0) {
                    result.add(new WriteOperation(BleUtils.TYPE_CONTROL, BleUtils.CHECKPOINT_PAYLOAD));
                }
            }
        }

        final byte[] data = this.handler;
        if (data.length % 20 != 0) {
            result.add(new WriteOperation(BleUtils.TYPE_DATA,
                    Arrays.copyOfRange(data, numChunks * 20, data.length)));
            sentBytes += this.handler.length % 20;
        }

        // sentBytes adds 20 per full packet plus the remainder, so it ends equal to the length and
        // the closing checkpoint follows the last packet. An empty array gets only this
        // checkpoint.
        if (sentBytes >= this.handler.length) {
            result.add(new WriteOperation(BleUtils.TYPE_CONTROL, BleUtils.CHECKPOINT_PAYLOAD));
        }

        return result;
    }

    // Packet size is capped at the negotiated MTU minus the 3-byte header.
    private int getChunkSize() {
        int size;
        // Example: an MTU of 185 cuts the legacy 244 down to 182, while an MTU of 23 leaves 20 for
        // both kinds.
        if (BleUtils.isLegacy(handler)) {
            size = 244;
        } else {
            size = 20;
        }
        int mtu = AccessToken.mtuSize;
        return size > mtu - 3 ? mtu - 3 : size;
    }

    /**
     * Builds one Request that carries the whole file: a 0 percent progress step first, then the
     * data in one of two layouts chosen by GattCommand's block, buffered and stream modes.
     */
    private Request buildDataStep() {
        Request progress = new Request();
        progress.enqueue(gatt, ATTRS_11, 0);
        int chunkSize = getChunkSize();
        byte[] data = this.handler;
        // Counts only full chunks. The remainder is sent separately, and the progress percentage
        // is measured against this floor.
        int chunkCount = data.length / chunkSize;
        // Files not in the extended format start with control byte 3; extended files instead end
        // with control byte 4.
        if (!BleUtils.isExtendedFormat(data)) {
            progress.add(new WriteOperation(BleUtils.TYPE_CONTROL, new byte[]{3}));
        }
        if (!GattCommand.getInstance().isBlockModeEnabled()
                && !GattCommand.getInstance().isBufferedModeEnabled()
                && !GattCommand.getInstance().isStreamModeEnabled()) {
            // Plain chunks, with periodic progress updates and control packets
            for (int index = 0; index < chunkCount; index++) {
                int offset = index * chunkSize;
                progress.add(new WriteOperation(BleUtils.TYPE_DATA,
                        Arrays.copyOfRange(this.handler, offset, offset + chunkSize)));
                // Example: 10000 bytes in 244-byte chunks give 40 full chunks and a 240-byte tail.
                // In the extended format, progress goes out after indexes 16 and 32 as 40 and 80
                // percent, and control byte 0 after indexes 8, 16, 24 and 32.
                if (index > 0 && index % (BleUtils.isExtendedFormat(this.handler) ? 16 : 50) == 0) {
                    progress.enqueue(gatt, ATTRS_11, (int) ((float) index / chunkCount * 100.0F));
                }
                if (index > 0 && index % (BleUtils.isExtendedFormat(this.handler) ? 8 : 100) == 0) {
                    progress.add(new WriteOperation(BleUtils.TYPE_CONTROL,
                            BleUtils.isExtendedFormat(this.handler)
                                    ? new byte[]{0}
                                    : BleUtils.CHECKPOINT_PAYLOAD));
                }
            }
            byte[] source = this.handler;
            // Trailing partial chunk
            if (source.length % chunkSize != 0) {
                progress.add(new WriteOperation(BleUtils.TYPE_DATA,
                        Arrays.copyOfRange(source, chunkCount * chunkSize, source.length)));
            }
        } else {
            // 32 KiB blocks, each sent in chunks and closed by a control packet
            byte[][] blocks = BleUtils.split(this.handler, 32768);
            int blockCount = blocks.length;
            int sent = 0;
            for (int block = 0; block < blockCount; block++) {
                for (byte[] chunk : BleUtils.split(blocks[block], chunkSize)) {
                    progress.add(new WriteOperation(BleUtils.TYPE_DATA, chunk));
                    sent++;
                    if (sent % 16 == 0) {
                        progress.enqueue(gatt, ATTRS_11, (int) ((float) sent / chunkCount * 100.0F));
                    }
                }
                progress.add(new WriteOperation(BleUtils.TYPE_CONTROL, new byte[]{0}));
                progress.enqueue(gatt, ATTRS_11, (int) ((float) sent / chunkCount * 100.0F));
            }
        }
        if (BleUtils.isExtendedFormat(this.handler)) {
            progress.add(new WriteOperation(BleUtils.TYPE_CONTROL, new byte[]{4}));
        }
        return progress;
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public AutoDetectNotFoundDialog setGatt(boolean gatt) {
        this.gatt = gatt;
        return this;
    }
    /**
     * Builds the sequence of steps that send the handler data in chunks and report the progress.
     *
     * @return the sequence of steps.
     */
    private Queue<Request> createPendingSteps()
    {
        // Each block becomes one Request in the queue, plus a final Request holding only control
        // byte 0xD5. The queue therefore holds one more entry than there are blocks.
        final Queue<Request> queue = new LinkedList<>();

        Request step;

        step = new Request();
        // The 0 percent step goes in front of the first block only.
        step.enqueue(gatt, ATTRS_11, 0);

        int chunk_size = getChunkSize();
        int size = handler.length;
        int sent = 0;
        int chunks = size / chunk_size;

        // Split the handler data into blocks, each of them sent by its own step
        byte[][] data = BleUtils.split(handler, bluetoothAdapter);

        for (byte[] block : data)
        {
            // Each block is sent in chunks of chunk_size bytes
            for (byte[] data_chunk : BleUtils.split(block, chunk_size))
            {
                step.add(new WriteOperation(BleUtils.TYPE_DATA, data_chunk));
                sent++;

                // Report the progress every 16 sent chunks
                if (sent % 16 == 0)
                {
                    // Example: with chunks at 163, the 80th chunk reports (int)(80 / 163 * 100) =
                    // 49. The cap keeps every report below the 100 that the finish sequence shows.
                    step.enqueue(gatt, ATTRS_11,
                            Math.min((int) (((float) sent / chunks) * 100), 99));
                }
            }
            // A progress step also closes every block, so each block ends by reporting its
            // progress.
            step.enqueue(gatt, ATTRS_11,
                    Math.min((int) (((float) sent / chunks) * 100), 99));

            queue.add(step);
            // A fresh Request for the next block; after the loop it receives the 0xD5 write.
            step = new Request();
        }

        step.add(new WriteOperation(BleUtils.TYPE_CONTROL, new byte[]{(byte) 0xD5}));
        queue.add(step);
        return queue;
    }

}

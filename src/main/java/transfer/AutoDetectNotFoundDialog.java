package transfer;

import java.util.Arrays;

public class AutoDetectNotFoundDialog extends PacketSequence {
    private boolean gatt;
    private byte[] handler;
    private int bluetoothAdapter;

    private PacketSequence create() {
        PacketSequence progress = new PacketSequence();
        progress.setProgress(gatt, bluetoothAdapter, 0);
        int chunkSize = getChunkSize();
        byte[] data = this.handler;
        // Floor division, so a final partial chunk is not counted here and is sent after the loop.
        // For example, 1000 bytes in 64-byte chunks gives 15 full chunks plus a 40-byte tail.
        int chunkCount = data.length / chunkSize;
        if (!PacketUtils.isExtendedFormat(data)) {
            progress.addPacket(new Packet(PacketUtils.TYPE_CONTROL, new byte[]{3}));
        }
        if (!DeviceSettings.getInstance().isBlockModeEnabled()
                && !DeviceSettings.getInstance().isBufferedModeEnabled()
                && !DeviceSettings.getInstance().isStreamModeEnabled()) {
            // Plain chunks, with periodic progress updates and control packets
            for (int index = 0; index < chunkCount; index++) {
                int offset = index * chunkSize;
                progress.addPacket(new Packet(PacketUtils.TYPE_DATA,
                        Arrays.copyOfRange(this.handler, offset, offset + chunkSize)));
                // The index > 0 test keeps progress and control packets from being emitted
                // straight after the first chunk.
                if (index > 0 && index % (PacketUtils.isExtendedFormat(this.handler) ? 16 : 50) == 0) {
                    progress.setProgress(gatt, bluetoothAdapter, (int) ((float) index / chunkCount * 100.0F));
                }
                if (index > 0 && index % (PacketUtils.isExtendedFormat(this.handler) ? 8 : 100) == 0) {
                    progress.addPacket(new Packet(PacketUtils.TYPE_CONTROL,
                            PacketUtils.isExtendedFormat(this.handler)
                                    ? new byte[]{0}
                                    : PacketUtils.CHECKPOINT_PAYLOAD));
                }
            }
            byte[] source = this.handler;
            // Trailing partial chunk
            if (source.length % chunkSize != 0) {
                progress.addPacket(new Packet(PacketUtils.TYPE_DATA,
                        Arrays.copyOfRange(source, chunkCount * chunkSize, source.length)));
            }
        } else {
            // 32 KiB blocks, each sent in chunks and closed by a control packet
            byte[][] blocks = ByteArrays.split(this.handler, 32768);
            int blockCount = blocks.length;
            int sent = 0;
            for (int block = 0; block < blockCount; block++) {
                for (byte[] chunk : ByteArrays.split(blocks[block], chunkSize)) {
                    progress.addPacket(new Packet(PacketUtils.TYPE_DATA, chunk));
                    sent++;
                    // sent counts every chunk, including short chunks at the end of each block. It
                    // can therefore exceed chunkCount and push the percentage above 100.
                    if (sent % 16 == 0) {
                        progress.setProgress(gatt, bluetoothAdapter, (int) ((float) sent / chunkCount * 100.0F));
                    }
                }
                // Every block is closed this way, including a short last block.
                progress.addPacket(new Packet(PacketUtils.TYPE_CONTROL, new byte[]{0}));
                progress.setProgress(gatt, bluetoothAdapter, (int) ((float) sent / chunkCount * 100.0F));
            }
        }
        // The closing {4} packet is sent only for the extended format. The opening {3} packet is
        // sent only for the other format.
        if (PacketUtils.isExtendedFormat(this.handler)) {
            progress.addPacket(new Packet(PacketUtils.TYPE_CONTROL, new byte[]{4}));
        }
        return progress;
    }

    public AutoDetectNotFoundDialog setGatt(boolean gatt) {
        this.gatt = gatt;
        return this;
    }
}

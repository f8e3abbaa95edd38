package ble;

import java.util.Arrays;

public class AutoDetectNotFoundDialog extends BaseDialog {

    private byte[] handler;
    private boolean gatt;
    private int bluetoothAdapter;

    // Splits the data into 20-byte packets, reporting progress every 50 packets.
    private BaseDialog sendInChunks() {

        final BaseDialog result = new BaseDialog();
        final int numChunks = this.handler.length / 20;
        int sentBytes = 0;

        for (int i = 0; i < numChunks; i++) {
            final int offset = i * 20;
            result.send(new Packet(GattUuids.WRITE_SERVICE,
                    Arrays.copyOfRange(this.handler, offset, offset + 20)));
            sentBytes += 20;

            if (i > 0 && i % 50 == 0) {
                // Never runs at i == 0; with 500 chunks, i == 50 reports 10.
                final int progress = (int) ((float) i / numChunks * 100.0F);
                result.notifyProgress(gatt, bluetoothAdapter, progress);

                // Every 100th chunk also sends a notify packet mid-stream.
                if (i % 100 == 0) {
                    result.send(new Packet(GattUuids.NOTIFY_UUID, GattUuids.RESPONSE_UUID));
                }
            }
        }

        final byte[] data = this.handler;
        // Sends the leftover tail; 45 bytes gives two full chunks plus 5 bytes.
        if (data.length % 20 != 0) {
            result.send(new Packet(GattUuids.WRITE_SERVICE,
                    Arrays.copyOfRange(data, numChunks * 20, data.length)));
            sentBytes += this.handler.length % 20;
        }

        // sentBytes always ends equal to handler.length, so the closing notify packet is always
        // sent, even for empty data.
        if (sentBytes >= this.handler.length) {
            result.send(new Packet(GattUuids.NOTIFY_UUID, GattUuids.RESPONSE_UUID));
        }

        return result;
    }

    // Packet size is capped at the negotiated MTU minus the 3-byte header.
    private int computeMtu() {
        int size;
        if (GattUuids.isLegacy(handler)) {
            size = 244;
        } else {
            size = 20;
        }
        int mtu = BleSession.currentMtu;
        // An MTU of 23 caps the size at 20.
        return size > mtu - 3 ? mtu - 3 : size;
    }
}

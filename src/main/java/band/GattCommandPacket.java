package band;

import operations.WriteOperation;

/** A command to a band of protocol 4, which takes its commands in typed packets: the type, then the command. */
public class GattCommandPacket extends WriteOperation {

    public GattCommandPacket(boolean encrypted, int type, byte[] command) {
        super(BleUtils.CONTROL_UUID, BleUtils.build(new byte[]{(byte) type}, command));
    }
}

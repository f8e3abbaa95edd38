package ble;

/** The hardware type of the connected band, as its device info last told it. */
public class DeviceInfo {

    public static volatile int hardwareType;
}

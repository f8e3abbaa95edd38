package common;

/**
 * Each field mirrors the same-named Ids field, so changing Ids changes these values.
 */
public class Constants {

    public static final int bluetoothAdapter = Ids.bluetoothAdapter;
    public static final int context = Ids.context;
    public static final int handler = Ids.handler;
    public static final int wakeLock = Ids.wakeLock;
    public static final int ATTRS_01 = Ids.ATTRS_01;
    public static final int ATTRS_02 = Ids.ATTRS_02;
    public static final int ATTRS_03 = Ids.ATTRS_03;
    public static final int ATTRS_04 = Ids.ATTRS_04;

}

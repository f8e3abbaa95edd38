/*
 * Holds fixed int constants and has no methods or state; since each one is a compile-time
 * constant, its value is inlined wherever it is read.
 */
package app;

/**
 * Declared final, so no subclass can add to or shadow these constants.
 */
public final class FontResources {
    public static final int ATTRS_01 = 2131296626;
    public static final int ATTRS_02 = 2131296516;
    public static final int ATTRS_03 = 2131296627;
    public static final int ATTRS_04 = 2131296461;
    public static final int ATTRS_09 = 2131296541;
    public static final int ATTRS_11 = 2131296300;
    public static final int ATTRS_12 = 2131296324;
    public static final int bluetoothAdapter = 2131296628;
    public static final int context = 2131296299;
    public static final int gatt = 2131296515;
    public static final int handler = 2131296462;
    public static final int wakeLock = 2131296584;

}

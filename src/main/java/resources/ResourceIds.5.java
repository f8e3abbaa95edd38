package resources;

/**
 * Resource id constants.
 */
public final class ResourceIds {
    /**
     * Each name spells its own hex value, so changing a value means renaming the constant too.
     * Static final int constants are copied into callers at compile time, so any change needs
     * dependents recompiled.
     */
    public static final int RES_7F0C0010 = 0x7f0c0010;

    public static final int RES_7F0C000D = 0x7f0c000d;

    public static final int RES_7F0C0011 = 0x7f0c0011;

    public static final int RES_7F0C0005 = 0x7f0c0005;

    public static final int RES_7F0C000E = 0x7f0c000e;

    public static final int RES_7F0C001B = 0x7f0c001b;

    public static final int RES_7F0C0002 = 0x7f0c0002;

    public static final int RES_7F0C0003 = 0x7f0c0003;

    public static final int RES_7F0C0012 = 0x7f0c0012;

    public static final int RES_7F0C0000 = 0x7f0c0000;

    public static final int RES_7F0C0013 = 0x7f0c0013;

    public static final int RES_7F0C0017 = 0x7f0c0017;

    public static final int RES_7F0C000C = 0x7f0c000c;

    public static final int RES_7F0C0015 = 0x7f0c0015;

    public static final int RES_7F0C000B = 0x7f0c000b;

    public static final int RES_7F0C0016 = 0x7f0c0016;

    public static final int RES_7F0C0019 = 0x7f0c0019;

    public static final int RES_7F0C00A6 = 0x7f0c00a6;

    public static final int RES_7F0C0018 = 0x7f0c0018;

    public static final int RES_7F0C000F = 0x7f0c000f;
}

package resources;

// Android resource identifiers.
public final class ResourceIds {
    /**
     * Each value follows the Android 0xPPTTEEEE layout: package 0x7F, type 0x08, entry index in
     * the low 16 bits. For example, 2131230743 is 0x7F080017, entry 23. All values here are
     * distinct and must match the generated resource table, or lookups resolve to the wrong
     * resource. As static final int constants, they are inlined into callers, so any change needs
     * those callers recompiled.
     */
    public static final int gatt = 2131230743;
    public static final int handler = 2131230739;
    public static final int ATTRS_11 = 2131230744;
    public static final int ATTRS_44 = 2131230809;
    public static final int ATTRS_04 = 2131230732;
    public static final int stopped = 2131230788;
    public static final int ATTRS_30 = 2131230794;
    public static final int ATTRS_33 = 2131230798;
    public static final int ATTRS_26 = 2131230789;
    public static final int bluetoothAdapter = 2131230740;
    public static final int ATTRS_19 = 2131230767;
    public static final int frameDurations = 2131230807;
    public static final int ATTRS_27 = 2131230790;
    public static final int ATTRS_43 = 2131230808;
    public static final int ATTRS_02 = 2131230728;
    public static final int ATTRS_03 = 2131230729;
    public static final int ATTRS_22 = 2131230780;
    public static final int ATTRS_38 = 2131230803;
    public static final int ATTRS_12 = 2131230745;
    public static final int ATTRS_01 = 2131230726;
    public static final int ATTRS_35 = 2131230800;
    public static final int ATTRS_13 = 2131230748;
    public static final int ATTRS_16 = 2131230753;
    public static final int wakeLock = 2131230734;
    public static final int ATTRS_37 = 2131230802;
    public static final int ATTRS_14 = 2131230750;
    public static final int configTable20 = 2131230792;
    public static final int ATTRS_28 = 2131230791;
    public static final int context = 2131230733;
    public static final int ATTRS_32 = 2131230797;
    public static final int ATTRS_39 = 2131230804;
    public static final int ATTRS_21 = 2131230779;
    public static final int ATTRS_15 = 2131230751;
    public static final int ATTRS_31 = 2131230795;
    public static final int ATTRS_18 = 2131230755;
    public static final int ATTRS_23 = 2131230781;
    public static final int ATTRS_36 = 2131230801;
    public static final int ATTRS_40 = 2131230805;
    public static final int DEFAULT_INDEX = 2131230793;
    public static final int ATTRS_41 = 2131230806;
    public static final int ATTRS_34 = 2131230799;
    public static final int ATTRS_20 = 2131230778;
    public static final int ATTRS_17 = 2131230754;
    public static final int lock = 2131230782;
    public static final int ATTRS_09 = 2131230741;
}

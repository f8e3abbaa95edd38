/*
 * Holds only named int constants, with no methods or instance state, and every value is distinct.
 * Each field is a static final compile-time constant, so the compiler copies its value into any
 * class that reads it, and changing a number here takes effect there only after that class is
 * recompiled.
 */
package theme;

/**
 * Attributes for defining a custom theme.
 */
public final class ThemeAttrs {
    public static final int gatt = 2130968928;

    public static final int handler = 2130968925;

    public static final int ATTRS_11 = 2130968929;

    public static final int ATTRS_04 = 2130968730;

    public static final int stopped = 2130968943;

    public static final int ATTRS_30 = 2130968950;

    public static final int ATTRS_26 = 2130968944;

    public static final int bluetoothAdapter = 2130968926;

    public static final int ATTRS_19 = 2130968937;

    public static final int ATTRS_27 = 2130968945;

    public static final int ATTRS_02 = 2130968726;

    public static final int ATTRS_03 = 2130968729;

    public static final int ATTRS_22 = 2130968940;

    public static final int ATTRS_12 = 2130968930;

    /**
     * ATTRS_01 through ATTRS_04 form a lower group, 2130968725 to 2130968730, apart from the
     * 2130968923–2130968951 run that most other fields use.
     */
    public static final int ATTRS_01 = 2130968725;

    public static final int ATTRS_13 = 2130968931;

    public static final int ATTRS_16 = 2130968934;

    public static final int wakeLock = 2130968924;

    public static final int ATTRS_14 = 2130968932;

    public static final int configTable20 = 2130968948;

    public static final int ATTRS_28 = 2130968946;

    public static final int context = 2130968923;

    /**
     * ATTRS_32 stands alone at 2130969134, above every other value here.
     */
    public static final int ATTRS_32 = 2130969134;

    public static final int ATTRS_21 = 2130968939;

    public static final int ATTRS_15 = 2130968933;

    public static final int ATTRS_31 = 2130968951;

    public static final int ATTRS_18 = 2130968936;

    public static final int ATTRS_23 = 2130968941;

    public static final int DEFAULT_INDEX = 2130968949;

    public static final int ATTRS_20 = 2130968938;

    public static final int ATTRS_17 = 2130968935;

    public static final int lock = 2130968942;

    public static final int ATTRS_09 = 2130968927;
}

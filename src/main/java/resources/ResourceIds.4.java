package resources;

/**
 * Every field is a static final int set to a literal, so javac copies the value into each class
 * that reads it. After changing a value, recompile every user or they keep the old number.
 */
public final class ResourceIds {
    /**
     * Fields are not in numeric order and nothing depends on their position. All values here are
     * distinct, so keep any new value distinct too.
     */
    public static final int gatt = 2130968603;
    public static final int handler = 2130968586;
    public static final int ATTRS_11 = 2130968605;
    public static final int ATTRS_04 = 2130968583;
    public static final int stopped = 2130968763;
    public static final int ATTRS_30 = 2130968906;
    public static final int ATTRS_33 = 2130969039;
    public static final int ATTRS_26 = 2130968770;
    public static final int bluetoothAdapter = 2130968588;
    public static final int ATTRS_19 = 2130968725;
    public static final int ATTRS_27 = 2130968771;
    public static final int ATTRS_02 = 2130968579;
    public static final int ATTRS_03 = 2130968581;
    public static final int ATTRS_22 = 2130968729;
    public static final int ATTRS_38 = 2130969106;
    public static final int ATTRS_12 = 2130968606;
    public static final int ATTRS_01 = 2130968578;
    public static final int ATTRS_35 = 2130969064;
    public static final int ATTRS_13 = 2130968611;
    public static final int ATTRS_16 = 2130968627;
    public static final int wakeLock = 2130968585;
    public static final int ATTRS_37 = 2130969083;
    public static final int ATTRS_14 = 2130968612;
    public static final int configTable20 = 2130968853;
    public static final int ATTRS_28 = 2130968777;
    public static final int context = 2130968584;
    public static final int ATTRS_32 = 2130969026;
    public static final int ATTRS_39 = 2130969157;
    public static final int ATTRS_21 = 2130968728;
    public static final int ATTRS_15 = 2130968613;
    public static final int ATTRS_31 = 2130969019;
    public static final int ATTRS_18 = 2130968687;
    public static final int ATTRS_23 = 2130968730;
    public static final int ATTRS_36 = 2130969067;
    public static final int ATTRS_40 = 2130969183;
    public static final int DEFAULT_INDEX = 2130968867;
    public static final int ATTRS_41 = 2130969184;
    public static final int ATTRS_34 = 2130969040;
    public static final int ATTRS_20 = 2130968727;
    public static final int ATTRS_17 = 2130968670;
    public static final int lock = 2130968736;
    public static final int ATTRS_09 = 2130968599;
}

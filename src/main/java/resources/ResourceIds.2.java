package resources;

/*
 * Resource identifiers.
 */
public final class ResourceIds {
    /**
     * Each field is a compile-time constant, so Java copies its value into every class that reads
     * it; after changing a value, recompile all users or they keep the old number. All values here
     * are distinct and not kept in numeric order, so check the whole list before adding one,
     * because two names with one value could not be told apart.
     */
    public static final int ATTRS_04 = 2131296268;
    public static final int ATTRS_22 = 2131296568;
    public static final int ATTRS_35 = 2131296607;
    public static final int lock = 2131296573;
    public static final int ATTRS_03 = 2131296265;
    public static final int ATTRS_16 = 2131296397;
    public static final int ATTRS_18 = 2131296445;
    public static final int ATTRS_20 = 2131296545;
    public static final int ATTRS_12 = 2131296376;
    public static final int ATTRS_21 = 2131296567;
    public static final int wakeLock = 2131296271;
    public static final int ATTRS_38 = 2131296629;
    public static final int ATTRS_23 = 2131296569;
    public static final int ATTRS_31 = 2131296585;
    public static final int ATTRS_13 = 2131296377;
    public static final int ATTRS_15 = 2131296385;
    public static final int bluetoothAdapter = 2131296277;
    public static final int ATTRS_14 = 2131296384;
    public static final int ATTRS_33 = 2131296596;
    public static final int ATTRS_39 = 2131296630;
    public static final int DEFAULT_INDEX = 2131296579;
    public static final int ATTRS_17 = 2131296415;
    public static final int ATTRS_40 = 2131296631;
    public static final int handler = 2131296275;
    public static final int ATTRS_09 = 2131296278;
    public static final int context = 2131296269;
    public static final int ATTRS_32 = 2131296595;
    public static final int stopped = 2131296574;
    public static final int ATTRS_01 = 2131296263;
    public static final int ATTRS_30 = 2131296580;
    public static final int ATTRS_19 = 2131296509;
    public static final int gatt = 2131296296;
    public static final int ATTRS_41 = 2131296634;
    public static final int ATTRS_28 = 2131296577;
    public static final int ATTRS_34 = 2131296606;
    public static final int configTable20 = 2131296578;
    public static final int ATTRS_11 = 2131296319;
    public static final int ATTRS_02 = 2131296264;
    public static final int ATTRS_36 = 2131296616;
    public static final int ATTRS_37 = 2131296617;
    public static final int ATTRS_26 = 2131296575;
    public static final int ATTRS_27 = 2131296576;
}

/*
 * Twenty-four distinct int ids are assigned in one static initializer, so they are not
 * compile-time constants: callers read them at run time and cannot use them as switch labels.
 */
package l1l1l1lll11ll11llll1111l1l1l1ll11l1ll111ll11llll1ll1l1ll11111l11llll111111lll1l1llllll111111lll1l111llll1l111l111l1l1lll111l1l111l11l1l1111l1l1ll1llll11ll11ll11ll111l1l11l11ll1l1llll1l11l111lll1ll11l111111ll11l1l11l111l1l111l1l11l11ll111l1l1l111l11llll1ll;

/**
 * 资源 id 常量。
 */
public final class ResourceIds {
    public static final int gatt;

    public static final int handler;

    public static final int ATTRS_11;

    public static final int ATTRS_04;

    public static final int bluetoothAdapter;

    public static final int ATTRS_19;

    public static final int ATTRS_02;

    public static final int ATTRS_03;

    public static final int ATTRS_22;

    public static final int ATTRS_12;

    public static final int ATTRS_01;

    public static final int ATTRS_13;

    public static final int ATTRS_16;

    public static final int wakeLock;

    public static final int ATTRS_14;

    public static final int context;

    public static final int ATTRS_21;

    public static final int ATTRS_15;

    public static final int ATTRS_18;

    public static final int ATTRS_23;

    public static final int ATTRS_20;

    public static final int ATTRS_17;

    public static final int lock;

    public static final int ATTRS_09;

    static {
        // The values form two runs: sixteen consecutive ids from 2131230818 (ATTRS_01) to
        // 2131230833 (ATTRS_16), and eight from 2131232249 (ATTRS_17) to 2131232256 (lock).
        gatt = 2131230827;
        handler = 2131230824;
        ATTRS_11 = 2131230828;
        ATTRS_04 = 2131230821;
        bluetoothAdapter = 2131230825;
        // ATTRS_19 is the third value of the second run, which starts at ATTRS_17 = 2131232249, so
        // it holds 2131232251.
        ATTRS_19 = 2131232251;
        ATTRS_02 = 2131230819;
        ATTRS_03 = 2131230820;
        ATTRS_22 = 2131232254;
        ATTRS_12 = 2131230829;
        ATTRS_01 = 2131230818;
        ATTRS_13 = 2131230830;
        ATTRS_16 = 2131230833;
        wakeLock = 2131230823;
        ATTRS_14 = 2131230831;
        // Here context is 2131230822, not the 2131296561 held by AttrIds.context, so the two
        // same-named fields are not interchangeable.
        context = 2131230822;
        ATTRS_21 = 2131232253;
        ATTRS_15 = 2131230832;
        ATTRS_18 = 2131232250;
        ATTRS_23 = 2131232255;
        ATTRS_20 = 2131232252;
        ATTRS_17 = 2131232249;
        lock = 2131232256;
        ATTRS_09 = 2131230826;
    }
}

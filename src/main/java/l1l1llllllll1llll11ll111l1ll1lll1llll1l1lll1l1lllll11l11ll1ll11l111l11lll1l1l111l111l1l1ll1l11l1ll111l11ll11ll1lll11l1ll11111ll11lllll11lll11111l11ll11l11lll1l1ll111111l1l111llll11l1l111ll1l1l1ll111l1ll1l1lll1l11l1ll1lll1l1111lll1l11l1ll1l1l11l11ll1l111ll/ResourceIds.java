/*
 * Groups fifteen compile-time int constants under one final class so callers refer to them by
 * name. Each is static final with a literal value, so the compiler copies it into referencing
 * classes, and a change here takes effect there only after those classes are recompiled.
 */
package l1l1llllllll1llll11ll111l1ll1lll1llll1l1lll1l1lllll11l11ll1ll11l111l11lll1l1l111l111l1l1ll1l11l1ll111l11ll11ll1lll11l1ll11111ll11lllll11lll11111l11ll11l11lll1l1ll111111l1l111llll11l1l111ll1l1l1ll111l1ll1l1lll1l11l1ll1lll1l1111lll1l11l1ll1l1l11l11ll1l111ll;

public final class ResourceIds {
    /**
     * All fifteen values are distinct, so no two names here share one value.
     */
    public static final int alert_dialog = 2131820692;
    public static final int bluetoothAdapter = 2131820688;
    public static final int connectionContext = 2131820693;
    public static final int gatt = 2131820685;
    public static final int handler = 2131820689;
    public static final int wakeLock = 2131820683;
    public static final int ATTRS_01 = 2131820684;
    public static final int ATTRS_02 = 2131820694;
    public static final int ATTRS_03 = 2131820682;
    public static final int ATTRS_04 = 2131820695;
    public static final int ATTRS_11 = 2131820687;
    public static final int ATTRS_12 = 2131820696;
    public static final int ATTRS_13 = 2131820686;
    public static final int ATTRS_14 = 2131820697;
    public static final int ATTRS_15 = 2131820691;
}

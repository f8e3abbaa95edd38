/*
 * Five int ids are set in a static initializer rather than as constant expressions, so other
 * classes read them at run time and cannot use them as switch case labels.
 */
package l1l1l1lll11ll11llll1111l1l1l1ll11l1ll111ll11llll1ll1l1ll11111l11llll111111lll1l1llllll111111lll1l111llll1l111l111l1l1lll111l1l111l11l1l1111l1l1ll1llll11ll11ll11ll111l1l11l11ll1l1llll1l11l111lll1ll11l111111ll11l1l11l111l1l111l1l11l11ll111l1l1l111l11llll1ll;

/**
 * 资源 id 常量。
 */
public final class AttrIds {
    /**
     * ATTRS_01 to ATTRS_04 and context also exist in ResourceIds with other values, so each use
     * must name its class.
     */
    public static final int ATTRS_04;

    public static final int ATTRS_02;

    public static final int ATTRS_03;

    public static final int ATTRS_01;

    public static final int context;

    static {
        ATTRS_04 = 2131296549;
        ATTRS_02 = 2131296405;
        ATTRS_03 = 2131296510;
        ATTRS_01 = 2131296318;
        context = 2131296561;
    }
}

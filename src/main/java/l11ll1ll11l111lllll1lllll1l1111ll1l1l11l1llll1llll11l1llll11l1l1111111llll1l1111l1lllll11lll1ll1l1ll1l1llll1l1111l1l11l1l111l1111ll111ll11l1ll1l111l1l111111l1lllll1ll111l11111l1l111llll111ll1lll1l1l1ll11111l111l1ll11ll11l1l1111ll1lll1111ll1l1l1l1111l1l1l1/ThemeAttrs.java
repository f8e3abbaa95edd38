/*
 * Integer attribute identifiers to resolve against the theme; DrawableUtils passes ATTRS_04 to
 * getThemeColor for the activated-state background.
 */
package l11ll1ll11l111lllll1lllll1l1111ll1l1l11l1llll1llll11l1llll11l1l1111111llll1l1111l1lllll11lll1ll1l1ll1l1llll1l1111l1l11l1l111l1111ll111ll11l1ll1l111l1l111111l1lllll1ll111l11111l1l111llll111ll1lll1l1l1ll11111l111l1ll11ll11l1l1111ll1lll1111ll1l1l1l1111l1l1l1;

public final class ThemeAttrs {

    public static final int ATTRS_01 = 2131820600;

    public static final int ATTRS_02 = 2131821418;

    public static final int ATTRS_03 = 2131821531;

    public static final int ATTRS_04 = 2131821532;

    public static final int ATTRS_05 = 2131821533;
}

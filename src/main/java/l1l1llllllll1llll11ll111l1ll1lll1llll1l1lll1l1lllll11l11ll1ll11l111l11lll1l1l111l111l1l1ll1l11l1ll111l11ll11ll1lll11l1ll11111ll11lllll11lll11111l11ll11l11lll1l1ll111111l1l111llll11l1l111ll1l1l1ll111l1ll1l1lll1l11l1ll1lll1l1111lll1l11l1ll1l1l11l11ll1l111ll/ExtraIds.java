/*
 * Holds one compile-time int constant, which the compiler copies into any class that reads it.
 */
package l1l1llllllll1llll11ll111l1ll1lll1llll1l1lll1l1lllll11l11ll1ll11l111l11lll1l1l111l111l1l1ll1l11l1ll111l11ll11ll1lll11l1ll11111ll11lllll11lll11111l11ll11l11lll1l1ll111111l1l111llll11l1l111ll1l1l1ll111l1ll1l1lll1l11l1ll1lll1l1111lll1l11l1ll1l1l11l11ll1l111ll;

public final class ExtraIds {
    public static final int extraId = 2131230852;
}

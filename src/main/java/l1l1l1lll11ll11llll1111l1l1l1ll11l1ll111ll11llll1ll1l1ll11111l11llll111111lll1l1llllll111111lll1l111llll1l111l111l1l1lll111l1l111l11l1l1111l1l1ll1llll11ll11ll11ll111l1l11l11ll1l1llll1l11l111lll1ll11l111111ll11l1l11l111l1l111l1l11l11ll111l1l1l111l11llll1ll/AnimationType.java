/*
 * Names four animation choices; each constant's ordinal() follows declaration order, so reordering
 * them changes any stored ordinals.
 */
package l1l1l1lll11ll11llll1111l1l1l1ll11l1ll111ll11llll1ll1l1ll11111l11llll111111lll1l1llllll111111lll1l111llll1l111l111l1l1lll111l1l111l11l1l1111l1l1ll1llll11ll11ll11ll111l1l11l11ll1l1llll1l11l111lll1ll11l111111ll11l1l11l111l1l111l1l11l11ll111l1l1l111l11llll1ll;

public enum AnimationType { FADE, FLYIN, SCALE, POPUP }

/*
 * Gives a base class whose two hooks, for lifecycle events and for releasing resources, throw
 * AbstractMethodError unless a subclass overrides them; the protected constructor limits creation
 * to subclasses.
 */
package lifecycle;

import com.google.android.gms.common.api.internal.l11ll11lllll111l111l11111111ll1l11ll1lllllllll11lllll1l1ll1l111111l1l11l1l11lll1ll11l111l1ll11ll11ll1l11l11l11lll111llll1ll11ll1l1111l1lll1lll11lllll1l1llll111l1ll11l11111l11lll111111l11ll1l1ll1l1lll1111l1l11lll111l1lll1lll11l1lll1lll1ll;

/**
 * Stub whose methods are meant to be overridden; calling them directly fails.
 */
public class LifecycleFragmentBase extends l11ll11lllll111l111l11111111ll1l11ll1lllllllll11lllll1l1ll1l111111l1l11l1l11lll1ll11l111l1ll11ll11ll1l11l11l11lll111llll1ll11ll1l1111l1lll1lll11lllll1l1llll111l1ll11l11111l11lll111111l11ll1l1ll1l1lll1111l1l11lll111l1lll1lll11l1lll1lll1ll {

    /**
     * Receives each event with an int state; because the base body throws, overrides must not call
     * super.
     */
    protected void onLifecycleEvent(final LifecycleEvents.Event event, int state) {
        throw new AbstractMethodError();
    }

    protected void onReleaseResources() {
        throw new AbstractMethodError();
    }

    /**
     * The superclass receives null as its only constructor argument.
     */
    protected LifecycleFragmentBase() {
        super(null);
    }
}

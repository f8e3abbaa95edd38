/*
 * Keeps one process-wide broadcaster, created lazily as a DefaultAlarmBroadcaster bound to the
 * application context. It turns public start requests into ActionType values and passes them to
 * the subclass's startAction. ActionType holds an action, a package name, flags and a component,
 * which the shown constructor sets to null. Its equals and hashCode cover all four fields, so
 * equal requests compare and hash alike.
 */
package l1lllll11ll111l11llll11ll1lll11llll1111ll11111ll11l1l111l1lll11llll111ll11l11l1ll1l1ll111111ll111l1l1l11l1lll111l1lll11ll11lllll1ll111ll1ll1lllll11l11ll11lll11l1l111llll11ll11l1l11l1l1ll111ll1111l11l11lll111l1lll11l1ll1lll1l1l11l111l111111lll1ll1l11lllll1;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public abstract class AlarmBroadcaster {


    /**
     * Guards lazy creation so that concurrent first calls build only one broadcaster.
     */
    private static final Object lock = new Object();
    private static AlarmBroadcaster instance;

    /** Returns an AlarmBroadcaster instance. */
    public static AlarmBroadcaster getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // Stores the application context rather than the caller's context, so the
                // singleton does not hold a short-lived context.
                instance = new DefaultAlarmBroadcaster(context.getApplicationContext());
            }
        }
        return instance;
    }

    /** Starts the given action of the given {@code type}. */
    public final void startService(
            String action, String packageName, int flags, ServiceConnection conn,
            String errorMsg) {
        // Packs the arguments into an ActionType and leaves the actual starting to the subclass;
        // flags pass through unchanged.
        startAction(new ActionType(action, packageName, flags), conn, errorMsg);
    }

    /** Starts the given action of the given {@code type}. */
    protected abstract void startAction(ActionType type, ServiceConnection conn, String errorMsg);

    /** Stops the given action of the given {@code type}. */
    protected abstract boolean stopAction(ActionType type, ServiceConnection conn, String errorMsg);

    /** Type of the action to start or stop. */
    protected static final class ActionType {
        private final String ATTRS_01;
        private final String ATTRS_02;
        private final ComponentName ATTRS_03;
        private final int ATTRS_04;

        public ActionType(String action, String packageName, int flags) {
            this.ATTRS_01 = Preconditions.checkNotNull(action);
            this.ATTRS_02 = Preconditions.checkNotNull(packageName);
            // With the component left null, a non-null action is always present, so toIntent and
            // toString take their action branch.
            this.ATTRS_03 = null;
            this.ATTRS_04 = flags;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ActionType)) {
                return false;
            }
            ActionType other = (ActionType) o;
            // Objects.equal compares nullable fields, so two instances with null components can
            // still be equal.
            return Objects.equal(this.ATTRS_01, other.ATTRS_01)
                    && Objects.equal(this.ATTRS_02, other.ATTRS_02)
                    && Objects.equal(this.ATTRS_03, other.ATTRS_03)
                    && this.ATTRS_04 == other.ATTRS_04;
        }

        @Override
        public final int hashCode() {
            return Objects.hashCode(ATTRS_01, ATTRS_02, ATTRS_03, ATTRS_04);
        }

        public final int getFlags() {
            return ATTRS_04;
        }

        public final String getPackageName() {
            return ATTRS_02;
        }

        public final Intent toIntent(Context context) {
            // For example, action "A" with package "p" yields an Intent for "A" restricted to
            // package "p".
            return ATTRS_01 != null
                    ? new Intent(ATTRS_01).setPackage(ATTRS_02)
                    : new Intent().setComponent(ATTRS_03);
        }

        public final ComponentName getComponent() {
            return ATTRS_03;
        }

        @Override
        public final String toString() {
            // Falls back to the flattened component name only when there is no action.
            String classNameOrAction = ATTRS_01 == null ? ATTRS_03.flattenToString() : ATTRS_01;
            return classNameOrAction;
        }
    }
}

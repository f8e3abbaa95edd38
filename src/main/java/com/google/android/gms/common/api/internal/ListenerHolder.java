/*
 * Keeps one listener in a volatile field, so a clear() on one thread is seen by reads on other
 * threads; the nested ActionType pairs a name with a listener to act as an equality key.
 */
package com.google.android.gms.common.api.internal;

public final class ListenerHolder<L> {
	
    private volatile L listener;
    
    public final void clear() {
        listener = null;
    }
    public static final class ActionType<L> {
        private String name;
        private L listener;
        
        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ActionType)) {
                return false;
            }
            final ActionType actionType = (ActionType)o;
            // Listeners are compared by identity, names by value.
            return this.listener == actionType.listener && this.name.equals(actionType.name);
        }
        
        @Override
        public final int hashCode() {
            // Hashes the listener by identity to match the identity test in equals, so equal keys
            // share a hash.
            return System.identityHashCode(this.listener) * 31 + this.name.hashCode();
        }
    }
}

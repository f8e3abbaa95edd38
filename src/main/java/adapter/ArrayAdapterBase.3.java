/*
 * Contract for adapter holders: a default action type, a check on whether an action kind is
 * enabled at a position, and the adapter to hold.
 */
package adapter;

import android.widget.Adapter;

import action.ActionKind;

public interface ArrayAdapterBase {
    ActionType getDefaultType();
    
    boolean isActionEnabled(int position, ActionKind type);
    
    void setAdapter(Adapter adapter);
    
    /**
     * Each constant carries an integer code, 0 to 2 in declaration order.
     */
    public static enum ActionType {
        BOTH(0),
        LEFT(1), RIGHT(2);
        
        private final int ATTRS_02;
        
        ActionType(final int ATTRS_02) {
            this.ATTRS_02 = ATTRS_02;
        }
    }
}

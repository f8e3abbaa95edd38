package adapter;

import android.widget.Adapter;

import action.ActionKind;

public abstract class AbstractAdapterHolder implements ArrayAdapterBase {
    /**
     * Stays null until setAdapter runs; each call replaces the previous adapter, null included.
     */
    protected Adapter adapter;
    
    // The position is not consulted; the action kind alone decides.
    @Override
    public final boolean isActionEnabled(final int n, final ActionKind type) {
        return type.isEnabled();
    }
    
    @Override
    public void setAdapter(final Adapter adapter) {
        this.adapter = adapter;
    }
}

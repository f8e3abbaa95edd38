/*
 * Single-method interface: implementers receive a DialogBuilder in apply and return nothing.
 */
package connections;

import dialog.DialogBuilder;

public interface Callback {
    public abstract void apply(DialogBuilder builder);
}

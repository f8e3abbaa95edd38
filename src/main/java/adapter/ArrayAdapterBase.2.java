/*
 * Turns each cursor row into an ApiCallback via the subclass's toActionType, and answers the
 * list's view-type and enabled queries from that item. The view-type count and option are plain
 * fields the subclass or caller sets.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CursorAdapter;

import callback.ApiCallback;

public abstract class ArrayAdapterBase extends CursorAdapter {
    protected Context context;
    protected int option;
    protected int viewTypeCount;

    /**
     * Passes null for both context and cursor to CursorAdapter, so no rows exist until a cursor is
     * supplied later.
     */
    protected ArrayAdapterBase() {
        super(null, null);
    }

    public int getItemViewType(final int n) {
        return this.getItem(n).getViewType();
    }

    public int getViewTypeCount() {
        return this.viewTypeCount;
    }

    public boolean isEnabled(final int n) {
        final ApiCallback item = this.getItem(n);
        // A row counts as enabled when its item is either clickable or selectable.
        return item.isClickable() || item.isSelectable();
    }

    // Default does nothing; subclasses may override.
    protected void bindItem(final View view, final ApiCallback actionType, final data.ItemData itemData, final long n) {
    }

    public ApiCallback getItem(final int n) {
        // CursorAdapter hands back its cursor already moved to row n, so toActionType reads that
        // row; any non-cursor value yields null.
        final Object item = super.getItem(n);
        ApiCallback actionType;
        if (item instanceof Cursor) {
            actionType = this.toActionType((Cursor)item);
        }
        else {
            actionType = null;
        }
        return actionType;
    }

    public void setOption(final int option) {
        this.option = option;
    }

    protected abstract ApiCallback toActionType(final Cursor cursor);
}

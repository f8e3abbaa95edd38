/*
 * Holds a list of ActionType rows, each built from an ActionItem source. Selection mode changes
 * are pushed to every ActionType row, and every refresh first marks all such rows checked.
 */
package ui;

import android.content.Context;

import java.util.ArrayList;

import adapter.ParcelReader;

public class ActionAdapter extends ParcelReader {

    public ActionAdapter(Context context) {
        // Starts with an empty list; rows are added later through addItem.
        super(context, new ArrayList<>());
    }

    /**
     * Přidat do adaptéru položku k zobrazení
     */
    public void addItem(int title, int value, ActionItem readable) {
        add(new ActionType(getContext(), title, readable).setValue(value));
    }

    public void setSelectionMode(boolean enabled) {

        for (int i = 0; i < getCount(); i++) {
            // Items that are not ActionType are skipped.
            Object obj = getItem(i);
            if (obj instanceof ActionType) {
                ActionType view = (ActionType) obj;
                view.setSelectionMode(enabled);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {

        // Before the parent refresh runs, every ActionType row is set checked, so each refresh
        // leaves them all checked.
        for (int i = 0; i < getCount(); i++) {
            Object obj = getItem(i);
            if (obj instanceof ActionType) {
                ActionType view = (ActionType) obj;
                view.setChecked(true);
            }
        }

        super.notifyDataSetChanged();
    }
}

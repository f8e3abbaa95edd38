/*
 * Contract for a row: its texts, view binding, selection mode and state refresh.
 */
package ui;

import android.view.View;

public interface ActionItem {

    String getTitle();

    String getSubtitle();

    void bindView(View view);

    void notifyChanged();

    void setSelectionMode(boolean selectionMode);

    void refreshState();
}

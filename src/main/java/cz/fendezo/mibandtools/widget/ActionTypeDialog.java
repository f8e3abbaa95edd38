/*
 * Shows a cancellable dialog that lists action types in a recycler view inside a custom layout,
 * with each row labelled by its name and, when present, its category. The tapped item is handed
 * back to the caller. The adapter and dialog are built first, and the click handler is attached
 * afterwards because it needs the shown dialog in order to dismiss it.
 */
package cz.fendezo.mibandtools.widget;

import android.content.Context;
import android.content.DialogInterface;

import cz.fendezo.mibandtools.R;

import java.util.List;

import action.ActionType;
import adapter.ActionTypeAdapter;

import util.TextUtil;

import dialog.DialogBuilder;

public class ActionTypeDialog {

    /**
     * Dismisses before notifying the listener. A null item or a null listener only closes the
     * dialog.
     */
    private static void closeDialog(final DialogBuilder dialog,
                                    final ActionTypeAdapter.ItemClickListener<ActionType> itemClickListener,
                                    final ActionType actionType) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (actionType != null && itemClickListener != null) {
            itemClickListener.onItemClick(actionType);
        }
    }

    private static String describe(final ActionType actionType) {
        // For example, name "Torch" with category "Tools" gives "Torch | Tools", while an empty
        // category gives just "Torch".
        return actionType == null ? null : actionType.getName() + (TextUtil.isNotEmpty(actionType.getCategoryName()) ? (" | " + actionType.getCategoryName()) : "");
    }

    public static void show(final Context context,
                            final List<ActionType> data,
                            final String currentAction,
                            final ActionTypeAdapter.ItemClickListener<ActionType> itemClickListener,
                            final DialogInterface.OnDismissListener onDismissListener) {
        final ActionTypeAdapter<ActionType> adapter = new ActionTypeAdapter<>(context, R.layout.widget_list_action_type, data);
        adapter.setItemTextProvider(item -> describe(item));

        final DialogBuilder dialog = ((DialogBuilder.Builder) new DialogBuilder.Builder(context)
                .setNegativeButton(R.string.cancel)
                .customView(R.layout.widget_custom_recycler_view_dialog, false))
                .setOnDismissListener(onDismissListener)
                .show();

        adapter.setOnItemClickListener(item -> closeDialog(dialog, itemClickListener, item));
        // Binds the adapter to the list and filter views found in the dialog's custom layout.
        adapter.setupRecyclerView(dialog, R.id.widget_custom_recycler_view, R.id.widget_custom_recycler_view_filter, currentAction);
    }
}

/*
 * Builds knowledge-base dialogs that share a fixed title and a "more info" neutral button, which
 * passes a given URL to BrowserHelper.openUrl. show builds a full list dialog and displays it at
 * once, while setupNeutral only adds the title and neutral button to a caller's builder and leaves
 * showing it to the caller.
 */
package cz.fendezo.mibandtools.widget;

import android.content.Context;

import cz.fendezo.mibandtools.R;

import util.BrowserHelper;
import util.AdapterFactory;

import dialog.DialogAction;
import dialog.DialogBuilder;

public class KnowledgeBaseDialogs {

    public static void show(final Context context, int icon, int items, int color, final String url, int... attrs) {
        // A null context means nothing is built or shown, and no error is raised.
        if (context == null) {
            return;
        }
        // The list comes from AdapterFactory using the items resource and the varargs attrs, which
        // may be empty.
        new DialogBuilder.Builder(context)
                .setIcon(icon)
                .setAdapter(AdapterFactory.createAdapter(context, items, attrs))
                .itemsColor(color)
                .applyDefaults()
                .setPositiveButton(R.string.ok)
                .setTitle(R.string.knowledge_base)
                .setNeutralButton(R.string.more_info)
                .setPositiveListener(new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder dialog, DialogAction button) {
                        dialog.dismiss();
                    }
                })
                .setNeutralListener(new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder dialog, DialogAction button) {
                        BrowserHelper.openUrl(context, url);
                    }
                })
                .show();
    }

    /**
     * Returns the same builder chain, so callers still set the content and call show themselves.
     */
    public static DialogBuilder.Builder setupNeutral(DialogBuilder.Builder builder, final String url) {
        return builder.setTitle(R.string.knowledge_base)
                .setNeutralButton(R.string.more_info)
                .setNeutralListener(new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder dialog, DialogAction button) {
                        // Takes the context from the dialog, since this method receives no Context
                        // of its own.
                        BrowserHelper.openUrl(dialog.getContext(), url);
                    }
                });
    }
}

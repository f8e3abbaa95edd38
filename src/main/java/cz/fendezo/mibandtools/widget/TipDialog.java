package cz.fendezo.mibandtools.widget;

import android.content.Context;

import dialog.DialogBuilder;

/**
 * Shows a tip built by PreferenceTips; the mode is the window gravity of the tip (0 = centred).
 */
public class TipDialog {

    public static DialogBuilder show(Context context, DialogBuilder.TipDialogBuilder builder, int mode) {
        return builder.setPosition(mode).show();
    }
}

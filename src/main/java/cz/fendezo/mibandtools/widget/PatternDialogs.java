package cz.fendezo.mibandtools.widget;

import android.content.Context;
import android.text.InputType;

import cz.fendezo.mibandtools.R;

import dialog.DialogBuilder;

/** The number dialogs of the custom pattern editor, chained to build one pattern token. */
class PatternDialogs {

    /** Gets the number typed; returns whether it was taken. */
    interface InputListener {
        boolean onInput(String input);
    }

    /**
     * Asks for a number of at most maxLength digits, prefilled; OK hands it to the listener.
     *
     * @param hintRes a hint for the field, 0 for none
     */
    static void showInputDialog(Context context, int titleRes, int contentRes, int hintRes, String prefill, int maxLength,
                                final InputListener listener) {
        new DialogBuilder.Builder(context)
                .title(titleRes)
                .content(contentRes)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(1, maxLength)
                .input(hintRes == 0 ? null : context.getText(hintRes), prefill, false, new DialogBuilder.InputCallback() {
                    @Override
                    public void onInput(DialogBuilder dialog, CharSequence input) {
                        listener.onInput(input.toString());
                    }
                })
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .show();
    }
}

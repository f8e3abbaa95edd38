/*
 * Builds and shows a text-entry dialog through DialogBuilder, with thin wrappers that fix the
 * Android input type. showInternal puts the dialog together: an optional title, message, icon and
 * length limit, plus a neutral button that opens a second dialog with extra text. On OK the entry
 * goes to an ItemHolder, and the dialog closes only if that validator accepts the entry or if
 * there is no validator. The validator's isValid call is the only place the entered text is passed
 * on.
 */
package cz.fendezo.mibandtools.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;

import cz.fendezo.mibandtools.R;

import util.ViewUtils;

import dialog.DialogAction;
import dialog.DialogBuilder;

public class InputDialogs {
    /**
     * Callback that checks each submitted entry. Returning false leaves the dialog open so the
     * user can correct the entry.
     */
    public interface ItemHolder {
        boolean isValid(String text);
    }

    /**
     * A resource id of 0 or a maxLength of 0 leaves that feature out. A null context returns
     * without showing anything.
     */
    public static void showInternal(final Context context, final int titleRes, int messageRes, final int extraRes,
                                    int imageRes, final int inputType, CharSequence prefilled,
                                    int maxLength,
                                    boolean cancelable,
                                    final ItemHolder validator) {
        if (context == null) {
            return;
        }

        DialogBuilder.Builder builder = new DialogBuilder.Builder(context)
                .setPositiveButton(R.string.ok)
                .setNegativeButton(R.string.cancel)
                .setInputType(inputType)
                ;

        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
        if (messageRes != 0) {
            builder.setMessage(messageRes);
        }

        // The neutral button is added only when extraRes is nonzero, because its listener below
        // shows extraRes as a message.
        if (extraRes != 0) {
            builder.setNeutralButton(R.string.more_info);
        }

        if (imageRes != 0) {
            builder.setIcon(imageRes);
            builder.limitIconSize();
        }

        if (maxLength != 0) {
            // The limit applies only when maxLength is nonzero. For example, maxLength 8 passes 8
            // as the upper bound.
            builder.setMaxLength(1, maxLength);
        }

        // The dialog itself is never cancelable. Only touching outside follows the cancelable
        // flag. The buttons don't close it by themselves: a rejected input keeps it open.
        builder.setCancelable(false)
                .setCanceledOnTouchOutside(cancelable)
                .setAutoDismiss(false)
                .setNegativeListener(new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(final DialogBuilder dialogBuilder, DialogAction button) {
                        dialogBuilder.dismiss();
                    }
                })
                .setNeutralListener(new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder dialogBuilder, DialogAction button) {
                        // Shows the extra information text in a separate dialog
                        DialogBuilder.Builder builder;
                        // Opens a second dialog on top of the input dialog. Auto-dismiss is off,
                        // so the input dialog stays open underneath.
                        builder = new DialogBuilder.Builder(context);
                        builder.setTitle(titleRes);
                        builder.setMessage(extraRes);
                        builder.setIcon(R.drawable.ic_info_outline_black_48dp);
                        builder.limitIconSize();
                        builder.setPositiveButton(R.string.ok);
                        builder.show();
                    }
                })
                .setInput("", prefilled, false,
                        new DialogBuilder.InputCallback() {
                            @Override
                            public void onInput(final DialogBuilder dialogBuilder, final CharSequence input) {
                                // A null input is passed on as a null string and is not replaced
                                // with an empty one.
                                String string = (input == null) ? null : input.toString();
                                // Both branches end the same way: any non-null validator that
                                // returns false stops before dismiss. The digit check only chooses
                                // the branch. For example, "12a" in a number field takes the else
                                // branch and is still validated.
                                if (validator != null && inputType == InputType.TYPE_CLASS_NUMBER && TextUtils.isDigitsOnly(input)) {
                                    if (!validator.isValid(string)) {
                                        return;
                                    }
                                } else if (validator != null && !validator.isValid(string)) {
                                    return;
                                }
                                // Reached only when there is no validator or the validator
                                // accepted the text.
                                dialogBuilder.dismiss();
                            }
                        })
                .setOnShowListener(ViewUtils.SELECT_ALL_ON_SHOW)
                .build()
                .show();
    }

    public static void showInput(Context context, int titleRes, int messageRes, int extraRes,
                                 int inputType, CharSequence prefilled,
                                 int maxLength, ItemHolder validator) {
        // The common entry point. It shows no icon, and touching outside the dialog does not close
        // it.
        showInternal(context, titleRes, messageRes, extraRes, 0, inputType, prefilled, maxLength, false, validator);
    }

    public static void showDecimal(Context context, int titleRes, int messageRes, int extraRes,
                                   CharSequence prefilled,
                                   int maxLength,
                                   ItemHolder validator) {
        // The number class plus the decimal flag allows a fractional entry such as "3.5".
        showInput(context, titleRes, messageRes, extraRes, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, prefilled, maxLength, validator);
    }

    public static void showNumber(final Context context, int titleRes, int messageRes, final int extraRes, CharSequence prefilled, int maxLength, ItemHolder validator) {
        // The number class without the decimal flag.
        showInput(context, titleRes, messageRes, extraRes, InputType.TYPE_CLASS_NUMBER, prefilled, maxLength, validator);
    }

    public static void show(Context context, int titleRes, int messageRes, int extraRes, CharSequence prefilled, int maxLength, ItemHolder validator) {
        // Plain single-line text. Compare showText, which adds the multi-line flag.
        showInput(context, titleRes, messageRes, extraRes, InputType.TYPE_CLASS_TEXT, prefilled, maxLength, validator);
    }

    public static void showText(Context context, int titleRes, int messageRes, int extraRes, CharSequence prefilled, int maxLength, ItemHolder validator) {
        // The same as show, but the multi-line flag lets the entry span several lines.
        showInput(context, titleRes, messageRes, extraRes, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, prefilled, maxLength, validator);
    }

}

package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;

/**
 * The app's dialog: a thin wrapper over material-dialogs' MaterialDialog. Its {@link Builder}
 * takes both the material-dialogs calls (title, content, iconRes, positiveText, onPositive,
 * input, ...) and the setter-style calls (setTitle, setMessage, setIcon, setPositiveButton, ...).
 */
public class DialogBuilder extends MaterialDialog {

    /** Called when a button is pressed. */
    public interface ButtonCallback {
        void onClick(DialogBuilder dialog, DialogAction which);
    }

    /** Called with the text of the input field when the positive button is pressed. */
    public interface InputCallback {
        void onInput(DialogBuilder dialog, CharSequence input);
    }

    protected DialogBuilder(Builder builder) {
        super(builder);
        if (builder.inputFilters != null && getInputEditText() != null) {
            getInputEditText().setFilters(builder.inputFilters);
        }
    }

    public final MDButton getActionButton(DialogAction which) {
        return getActionButton(which.toLibrary());
    }

    public static class Builder extends MaterialDialog.Builder {
        private InputFilter[] inputFilters;

        public Builder(Context context) {
            super(context);
        }

        private static SingleButtonCallback wrap(final ButtonCallback callback) {
            return callback == null ? null : (dialog, which) -> callback.onClick((DialogBuilder) dialog, DialogAction.of(which));
        }

        // material-dialogs style

        @Override public Builder title(int title) { super.title(title); return this; }
        @Override public Builder title(CharSequence title) { super.title(title); return this; }
        @Override public Builder content(int content) { super.content(content); return this; }
        @Override public Builder content(CharSequence content) { super.content(content); return this; }
        @Override public Builder iconRes(int icon) { super.iconRes(icon); return this; }
        @Override public Builder icon(Drawable icon) { super.icon(icon); return this; }
        public Builder limitIconSize() { super.limitIconToDefaultSize(); return this; }
        @Override public Builder positiveText(int text) { super.positiveText(text); return this; }
        @Override public Builder positiveText(CharSequence text) { super.positiveText(text); return this; }
        @Override public Builder negativeText(int text) { super.negativeText(text); return this; }
        @Override public Builder negativeText(CharSequence text) { super.negativeText(text); return this; }
        @Override public Builder neutralText(int text) { super.neutralText(text); return this; }
        @Override public Builder neutralText(CharSequence text) { super.neutralText(text); return this; }
        public Builder onPositive(ButtonCallback callback) { super.onPositive(wrap(callback)); return this; }
        public Builder onNegative(ButtonCallback callback) { super.onNegative(wrap(callback)); return this; }
        public Builder onNeutral(ButtonCallback callback) { super.onNeutral(wrap(callback)); return this; }
        @Override public Builder cancelable(boolean cancelable) { super.cancelable(cancelable); return this; }
        @Override public Builder canceledOnTouchOutside(boolean cancel) { super.canceledOnTouchOutside(cancel); return this; }
        @Override public Builder autoDismiss(boolean dismiss) { super.autoDismiss(dismiss); return this; }
        @Override public Builder progress(boolean indeterminate, int max) { super.progress(indeterminate, max); return this; }
        @Override public Builder inputType(int type) { super.inputType(type); return this; }
        @Override public Builder inputRange(int minLength, int maxLength) { super.inputRange(minLength, maxLength); return this; }
        @Override public Builder showListener(DialogInterface.OnShowListener listener) { super.showListener(listener); return this; }
        @Override public Builder dismissListener(DialogInterface.OnDismissListener listener) { super.dismissListener(listener); return this; }
        @Override public Builder cancelListener(DialogInterface.OnCancelListener listener) { super.cancelListener(listener); return this; }

        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmpty, final InputCallback callback) {
            super.input(hint, prefill, allowEmpty, (dialog, input) -> callback.onInput((DialogBuilder) dialog, input));
            return this;
        }

        /** Filters applied to the input field, such as a character or length filter. */
        public Builder inputFilter(InputFilter... filters) {
            inputFilters = filters;
            return this;
        }

        @Override
        public DialogBuilder build() {
            return new DialogBuilder(this);
        }

        @Override
        public DialogBuilder show() {
            DialogBuilder dialog = build();
            dialog.show();
            return dialog;
        }

        // setter style

        public Builder setTitle(int title) { return title(title); }
        public Builder setTitle(CharSequence title) { return title(title); }
        public Builder setMessage(int message) { return content(message); }
        public Builder setMessage(CharSequence message) { return content(message); }
        public Builder setIcon(int icon) { return iconRes(icon); }
        public Builder setIcon(Drawable icon) { return icon(icon); }
        public Builder setPositiveButton(int text) { return positiveText(text); }
        public Builder setPositiveButton(CharSequence text) { return positiveText(text); }
        public Builder setNegativeButton(int text) { return negativeText(text); }
        public Builder setNeutralButton(int text) { return neutralText(text); }
        public Builder setPositiveListener(ButtonCallback callback) { return onPositive(callback); }
        public Builder setNegativeListener(ButtonCallback callback) { return onNegative(callback); }
        public Builder setNeutralListener(ButtonCallback callback) { return onNeutral(callback); }
        public Builder setCancelable(boolean cancelable) { return cancelable(cancelable); }
        public Builder setCanceledOnTouchOutside(boolean cancel) { return canceledOnTouchOutside(cancel); }
        public Builder setAutoDismiss(boolean dismiss) { return autoDismiss(dismiss); }
        public Builder setInputType(int type) { return inputType(type); }
        public Builder setMaxLength(int minLength, int maxLength) { return inputRange(minLength, maxLength); }
        public Builder setInput(CharSequence hint, CharSequence prefill, boolean allowEmpty, InputCallback callback) { return input(hint, prefill, allowEmpty, callback); }
        /** An indeterminate spinner (or a bar up to max when not indeterminate). */
        public Builder setLoading(boolean indeterminate, int max) { return progress(indeterminate, max); }
        public Builder setOnShowListener(DialogInterface.OnShowListener listener) { return showListener(listener); }
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) { return dismissListener(listener); }
        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) { return cancelListener(listener); }

        /** The app's default look: the icon is kept to the default size. */
        public Builder applyDefaults() { return limitIconSize(); }

        /** Removes the button captions set so far. */
        public Builder clearButtons() {
            positiveText = null;
            negativeText = null;
            neutralText = null;
            return this;
        }

        public Builder setAdapter(RecyclerView.Adapter<?> adapter) {
            super.adapter(adapter, null);
            return this;
        }

        public DialogBuilder create() {
            return build();
        }
    }
}

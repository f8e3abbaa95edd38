/*
 * Wraps the material-dialogs MaterialDialog so the app's screens can build dialogs with either the
 * library's fluent calls or the setter-style names. Each builder call returns the app's Builder
 * type, so chains keep reaching the app's own methods. The callback interfaces adapt the library's
 * callbacks: each default method casts the library dialog to DialogBuilder and maps the library
 * button enum to the app's DialogAction, so callers implement only the app-typed overload. Builder
 * stores two extra options, input filters and keep-screen-on, which the DialogBuilder constructor
 * applies once the library has built its views. TipDialogBuilder also positions the window during
 * build and closes itself after its positive callback.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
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
    public interface ButtonCallback extends SingleButtonCallback {
        /**
         * The app-typed overload that implementers write; the library only ever calls the default
         * method below, which forwards here.
         */
        void onClick(DialogBuilder dialog, DialogAction which);

        @Override
        default void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
            // The cast holds only because Builder.build always returns a DialogBuilder; a callback
            // attached to a plain MaterialDialog would fail here with ClassCastException.
            // DialogAction.of maps by enum name, so the library's NEGATIVE arrives as the app's
            // NEGATIVE.
            onClick((DialogBuilder) dialog, DialogAction.of(which));
        }
    }

    /** Called with the text of the input field when the positive button is pressed. */
    public interface InputCallback extends MaterialDialog.InputCallback {
        void onInput(DialogBuilder dialog, CharSequence input);

        @Override
        default void onInput(MaterialDialog dialog, CharSequence input) {
            // Same cast rule as ButtonCallback; the input text is passed through unchanged.
            onInput((DialogBuilder) dialog, input);
        }
    }

    /** Called when a list item is picked; true lets the pick stand. */
    public interface ListCallback extends MaterialDialog.ListCallbackSingleChoice {
        boolean onSelection(DialogBuilder dialog, View view, int which, CharSequence text);

        @Override
        default boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
            // The boolean result is returned to the library untouched, so the app-typed
            // implementation decides whether the selection is kept.
            return onSelection((DialogBuilder) dialog, view, which, text);
        }
    }

    /** Called with all the checked items when one is checked or unchecked; true lets the change stand. */
    public interface MultiChoiceCallback extends MaterialDialog.ListCallbackMultiChoice {
        boolean onSelection(DialogBuilder dialog, Integer[] which, CharSequence[] text);

        @Override
        default boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
            // Forwards the array of checked indices and their texts as the library supplies them.
            return onSelection((DialogBuilder) dialog, which, text);
        }
    }

    /**
     * super builds every view from the builder first, so the input field exists only when input or
     * setInput was called. The null checks skip the filters for dialogs without an input field,
     * and skip keep-screen-on when there is no window.
     */
    protected DialogBuilder(Builder builder) {
        super(builder);
        if (builder.inputFilters != null && getInputEditText() != null) {
            // setFilters replaces the field's whole filter array with the stored one, rather than
            // adding to it.
            getInputEditText().setFilters(builder.inputFilters);
        }
        if (builder.keepScreenOn && getWindow() != null) {
            // The flag holds the screen on only while this dialog's window is showing, so nothing
            // needs to be cleared on dismiss.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Lets app code fetch a button by the app's enum; toLibrary maps it by name to the library
     * constant.
     */
    public final MDButton getActionButton(DialogAction which) {
        return getActionButton(which.toLibrary());
    }

    /**
     * Each override narrows the return type to Builder, so a chain such as
     * title(...).setKeepScreenOn(true) compiles without casts.
     */
    public static class Builder extends MaterialDialog.Builder {
        /**
         * Both fields are only stored here; the DialogBuilder constructor reads them at build
         * time, and null means the field's filters stay untouched.
         */
        private InputFilter[] inputFilters;
        private boolean keepScreenOn;

        public Builder(Context context) {
            super(context);
        }

        // material-dialogs style

        @Override public Builder title(int title) { super.title(title); return this; }
        @Override public Builder title(CharSequence title) { super.title(title); return this; }
        @Override public Builder content(int content) { super.content(content); return this; }
        @Override public Builder content(CharSequence content) { super.content(content); return this; }
        @Override public Builder iconRes(int icon) { super.iconRes(icon); return this; }
        @Override public Builder icon(Drawable icon) { super.icon(icon); return this; }
        /**
         * A resource-id alias of iconRes, told apart from icon(Drawable) by its parameter type.
         */
        public Builder icon(int icon) { return iconRes(icon); }
        public Builder limitIconSize() { super.limitIconToDefaultSize(); return this; }
        @Override public Builder positiveText(int text) { super.positiveText(text); return this; }
        @Override public Builder positiveText(CharSequence text) { super.positiveText(text); return this; }
        @Override public Builder negativeText(int text) { super.negativeText(text); return this; }
        @Override public Builder negativeText(CharSequence text) { super.negativeText(text); return this; }
        @Override public Builder neutralText(int text) { super.neutralText(text); return this; }
        @Override public Builder neutralText(CharSequence text) { super.neutralText(text); return this; }
        /**
         * Taking the app's ButtonCallback rather than the library's callback is what lets a lambda
         * here receive a DialogBuilder and the app's DialogAction.
         */
        public Builder onPositive(ButtonCallback callback) { super.onPositive(callback); return this; }
        public Builder onNegative(ButtonCallback callback) { super.onNegative(callback); return this; }
        public Builder onNeutral(ButtonCallback callback) { super.onNeutral(callback); return this; }
        @Override public Builder cancelable(boolean cancelable) { super.cancelable(cancelable); return this; }
        @Override public Builder canceledOnTouchOutside(boolean cancel) { super.canceledOnTouchOutside(cancel); return this; }
        @Override public Builder autoDismiss(boolean dismiss) { super.autoDismiss(dismiss); return this; }
        @Override public Builder customView(int layout, boolean wrapInScrollView) { super.customView(layout, wrapInScrollView); return this; }
        @Override public Builder itemsColor(int color) { super.itemsColor(color); return this; }
        @Override public Builder progress(boolean indeterminate, int max) { super.progress(indeterminate, max); return this; }
        @Override public Builder progressIndeterminateStyle(boolean horizontal) { super.progressIndeterminateStyle(horizontal); return this; }
        @Override public Builder inputType(int type) { super.inputType(type); return this; }
        @Override public Builder inputRange(int minLength, int maxLength) { super.inputRange(minLength, maxLength); return this; }
        @Override public Builder showListener(DialogInterface.OnShowListener listener) { super.showListener(listener); return this; }
        @Override public Builder dismissListener(DialogInterface.OnDismissListener listener) { super.dismissListener(listener); return this; }
        @Override public Builder cancelListener(DialogInterface.OnCancelListener listener) { super.cancelListener(listener); return this; }

        /**
         * The InputCallback parameter gives the app-typed onInput; allowEmpty is passed on to the
         * library as given.
         */
        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmpty, final InputCallback callback) {
            super.input(hint, prefill, allowEmpty, callback);
            return this;
        }

        /** Filters applied to the input field, such as a character or length filter. */
        public Builder inputFilter(InputFilter... filters) {
            // The varargs array is kept as given and replaces any earlier call's filters rather
            // than adding to them. Calling it with no arguments stores an empty, non-null array,
            // which clears the field's filters when the dialog is built.
            inputFilters = filters;
            return this;
        }

        @Override
        public DialogBuilder build() {
            // Returning a DialogBuilder, not a MaterialDialog, is what keeps the casts in the
            // callback interfaces valid.
            return new DialogBuilder(this);
        }

        @Override
        public DialogBuilder show() {
            // Going through build() means subclass changes, such as TipDialogBuilder's window
            // position, also apply to dialogs opened with show().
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
        public Builder setView(int layout, boolean wrapInScroll) { super.customView(layout, wrapInScroll); return this; }
        public Builder setPositiveButton(int text) { return positiveText(text); }
        public Builder setPositiveButton(CharSequence text) { return positiveText(text); }
        public Builder setNegativeButton(int text) { return negativeText(text); }
        public Builder setNeutralButton(int text) { return neutralText(text); }
        public Builder setItems(CharSequence... items) { super.items(items); return this; }
        /**
         * selected holds the indices checked when the dialog opens.
         */
        public Builder setOnSelected(Integer[] selected, MultiChoiceCallback callback) { super.itemsCallbackMultiChoice(selected, callback); return this; }
        /** The multi-choice callback hears of each check, not only of the positive button. */
        public Builder setAlwaysCallback() { super.alwaysCallMultiChoiceCallback(); return this; }
        public Builder setCustomView(View view, boolean wrapInScroll) { super.customView(view, wrapInScroll); return this; }
        public Builder setSingleChoiceCallback(int selected, ListCallback callback) { super.itemsCallbackSingleChoice(selected, callback); return this; }
        public Builder setWidgetColor(int colorRes) { super.widgetColorRes(colorRes); return this; }
        /** Lines between the title, the content and the buttons. */
        public Builder setDivider() { super.dividerColorRes(android.R.color.darker_gray); return this; }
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
        /** A round spinner for indeterminate progress. */
        public Builder spinner() { super.progressIndeterminateStyle(false); return this; }
        /** A horizontal bar for indeterminate progress. */
        public Builder useProgressStyle() { super.progressIndeterminateStyle(true); return this; }
        /**
         * Only stored here; it takes effect when the dialog is built, so changing it afterwards
         * does not affect a dialog that already exists.
         */
        public Builder setKeepScreenOn(boolean keepScreenOn) { this.keepScreenOn = keepScreenOn; return this; }
        public Builder setOnShowListener(DialogInterface.OnShowListener listener) { return showListener(listener); }
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) { return dismissListener(listener); }
        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) { return cancelListener(listener); }

        /** The app's default look: the icon is kept to the default size. */
        public Builder applyDefaults() { return limitIconSize(); }

        /** Removes the button captions set so far. */
        public Builder clearButtons() {
            // These are the library builder's caption fields, read when the dialog is built.
            // Clearing them removes the captions set so far, but any callbacks set with onPositive
            // and the like remain.
            positiveText = null;
            negativeText = null;
            neutralText = null;
            return this;
        }

        public Builder setAdapter(RecyclerView.Adapter<?> adapter) {
            // The second argument of the library's adapter call is passed as null.
            super.adapter(adapter, null);
            return this;
        }

        /**
         * The setter-style name for build, with the same result, including subclass overrides such
         * as the tip's positioning.
         */
        public DialogBuilder create() {
            return build();
        }
    }

    /**
     * A tip: a message with one button, an optional "don't show again" check box and a window
     * position. Its callback runs when the button is pressed, and then the tip closes.
     */
    public static class TipDialogBuilder extends Builder {
        /**
         * Stays null until setCheckBoxListener; position 0 means the window gravity is left as it
         * is, and xOffset is used only when position is non-zero.
         */
        private ButtonCallback checkBoxCallback;
        private int position;
        private int xOffset;

        public TipDialogBuilder(Context context) {
            super(context);
        }

        /**
         * Overrides and additions return TipDialogBuilder, so tip-only calls such as setCallback
         * can follow them in a chain.
         */
        public TipDialogBuilder setContent(CharSequence content) { content(content); return this; }
        @Override public TipDialogBuilder setTitle(int title) { title(title); return this; }
        @Override public TipDialogBuilder setIcon(Drawable icon) { icon(icon); return this; }
        @Override public TipDialogBuilder setCancelable(boolean cancelable) { cancelable(cancelable); return this; }
        @Override public TipDialogBuilder setAutoDismiss(boolean dismiss) { autoDismiss(dismiss); return this; }
        public TipDialogBuilder setPositiveText(int text) { positiveText(text); return this; }
        /** The content of a material dialog scrolls by itself when it is long. */
        public TipDialogBuilder setScrollable() { return this; }
        /** Window gravity of the tip (0 keeps it centred). */
        public TipDialogBuilder setPosition(int gravity) { position = gravity; return this; }
        public TipDialogBuilder setXOffset(int x) { xOffset = x; return this; }

        public TipDialogBuilder setCallback(final ButtonCallback callback) {
            // On the positive button, the caller's callback runs first, then checkBoxCallback if
            // one is set and the box is ticked, and last dismiss. checkBoxCallback is read at
            // press time, so setCheckBoxListener may be called before or after setCallback. The
            // explicit dismiss closes the tip even after setAutoDismiss(false).
            onPositive((DialogBuilder dialog, DialogAction which) -> {
                callback.onClick(dialog, which);
                if (checkBoxCallback != null && dialog.isPromptCheckBoxChecked()) {
                    checkBoxCallback.onClick(dialog, which);
                }
                dialog.dismiss();
            });
            return this;
        }

        public TipDialogBuilder setCheckBoxText(int text) {
            // The check box starts unticked and has no change listener; its state is read only
            // when the positive button is pressed, through isPromptCheckBoxChecked.
            checkBoxPromptRes(text, false, null);
            return this;
        }

        /** Runs, after the callback, when the tip is closed with the check box ticked. */
        public TipDialogBuilder setCheckBoxListener(ButtonCallback callback) {
            checkBoxCallback = callback;
            return this;
        }

        @Override
        public DialogBuilder build() {
            DialogBuilder dialog = super.build();
            // Runs after the library has built the window but before it is shown. For example,
            // setPosition(Gravity.BOTTOM | Gravity.START) with setXOffset(40) places the tip at
            // the bottom edge, offset 40 pixels from the start side.
            if (position != 0 && dialog.getWindow() != null) {
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.gravity = position;
                params.x = xOffset;
                dialog.getWindow().setAttributes(params);
            }
            return dialog;
        }
    }
}

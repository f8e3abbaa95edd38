package cz.fendezo.mibandtools.preference;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

/**
 * The app's text preference; the preference screens name this class in their XML.
 */
public class EditTextPreference extends android.preference.EditTextPreference {

    public EditTextPreference(Context context) {
        super(context);
    }

    public EditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Decides whether an entered text is taken. */
    public interface Validator {
        boolean isValid(EditTextPreference preference, String value);
    }

    private Validator validator;
    private boolean showValueAsSummary;

    /**
     * The dialog shows the message and takes at most maxLength characters; the validator decides
     * whether an entered text is taken.
     */
    public void setValidator(Object host, int message, int flags, int minLength, int maxLength, Validator validator) {
        setDialogMessage(message);
        getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        this.validator = validator;
    }

    public void setShowValueAsSummary(boolean showValueAsSummary) {
        this.showValueAsSummary = showValueAsSummary;
        if (showValueAsSummary)
            setSummary(getText());
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        if (showValueAsSummary)
            setSummary(text);
    }

    @Override
    protected boolean callChangeListener(Object newValue) {
        return (validator == null || validator.isValid(this, (String) newValue)) && super.callChangeListener(newValue);
    }

    // The text under the names the settings screens use.

    public String getValue() {
        return getText();
    }

    public void setValue(String value) {
        setText(value);
    }

    public android.widget.EditText getEditTextView() {
        return getEditText();
    }
}

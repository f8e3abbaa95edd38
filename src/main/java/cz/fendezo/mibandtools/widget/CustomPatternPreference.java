/*
 * Adds two buttons under the custom pattern's text field. Each button opens a number dialog from
 * PatternDialogs, and the dialog's answer goes to a watcher that holds this preference and the
 * field. insertAtCursor writes text into the field in place of its selection.
 */
package cz.fendezo.mibandtools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.EditTextPreference;

/**
 * The custom vibration pattern: a text field with two buttons that insert a pattern token at the
 * cursor, a shown number (DHR(n) or DHR(n, delay)) and a vibration (VC(count, length, delay)).
 */
public class CustomPatternPreference extends EditTextPreference {

    final Context context;

    public CustomPatternPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onAddEditTextToDialogView(View dialogView, final EditText editText) {
        super.onAddEditTextToDialogView(dialogView, editText);
        // The buttons go into the field's parent, after the views the superclass added, so the
        // field must already sit in a ViewGroup.
        ViewGroup container = (ViewGroup) editText.getParent();
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button(R.string.custom_pattern_insert_vibration_oled_number, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts empty and takes up to 9 digits for the number to show.
                PatternDialogs.showInputDialog(context, R.string.custom_pattern_insert_vibration_oled_number,
                        R.string.custom_pattern_insert_vibration_oled_number_content, 0, "", 9,
                        new ShortPatternWatcher(CustomPatternPreference.this, editText));
            }
        }));
        buttons.addView(button(R.string.custom_pattern_insert_vibration_oled_custom, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is prefilled with 2 and takes up to 2 digits for the vibration count.
                PatternDialogs.showInputDialog(context, R.string.custom_pattern_insert_vibration_oled_custom,
                        R.string.custom_pattern_insert_vibration_oled_custom_count_content, 0, "2", 2,
                        new VcLengthWatcher(CustomPatternPreference.this, editText));
            }
        }));
        container.addView(buttons);
    }

    private Button button(int textRes, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(textRes);
        button.setOnClickListener(listener);
        return button;
    }

    /** Puts the text in place of the field's selection; returns true. */
    boolean insertAtCursor(EditText editText, String text) {
        // Start and end are put in order because a backward selection has its start after its end:
        // 5 and 2 give the range 2 to 5. With no cursor Android returns -1, which the max turns
        // into 0, so the text goes at the start.
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        editText.getText().replace(start, end, text);
        return true;
    }
}

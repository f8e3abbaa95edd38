/*
 * First step of building a VC token. It takes the entered length and, unless that is zero, opens a
 * dialog. The dialog's VcIntegerCallback carries the length forward to the next step.
 */
package cz.fendezo.mibandtools.widget;

import android.widget.EditText;

import cz.fendezo.mibandtools.R;

class VcLengthWatcher implements PatternDialogs.InputListener {
    final CustomPatternPreference preference;
    final EditText editText;

    VcLengthWatcher(CustomPatternPreference preference, EditText editText) {
        this.preference = preference;
        this.editText = editText;
    }

    @Override
    public boolean onInput(String length) {
        // Integer.valueOf throws NumberFormatException on non-numeric input. A parsed zero skips
        // the remaining dialogs and inserts a token whose three arguments are all 0.
        if (Integer.valueOf(length) == 0) {
            return preference.insertAtCursor(editText,
                    String.format("VC(%s, %s, %s)", 0, 0, 0));
        } else {
            PatternDialogs.showInputDialog(preference.context,
                    R.string.custom_pattern_insert_vibration_oled_custom,
                    R.string.custom_pattern_insert_vibration_oled_custom_length_content,
                    0,
                    String.valueOf(500),
                    5,
                    new VcIntegerCallback(VcLengthWatcher.this, length));
            return true;
        }
    }
}

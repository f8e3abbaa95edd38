/*
 * Takes the entered number for a DHR token. Short input is inserted at the cursor at once. Longer
 * input opens a second dialog, and its DhrPatternCallback finishes the insertion.
 */
package cz.fendezo.mibandtools.widget;

import android.widget.EditText;

import cz.fendezo.mibandtools.R;

class ShortPatternWatcher implements PatternDialogs.InputListener {

    final CustomPatternPreference preference;
    final EditText editText;

    ShortPatternWatcher(CustomPatternPreference preference, EditText editText) {
        this.preference = preference;
        this.editText = editText;
    }

    @Override
    public boolean onInput(String input) {
        // The cutoff counts characters, not the numeric value, so "0123" takes the delay path.
        if (input.length() <= 3) {
            preference.insertAtCursor(editText, String.format("DHR(%s)", input));
        } else {
            // Longer numbers also need a delay between the shown parts
            PatternDialogs.showInputDialog(preference.context,
                    R.string.custom_pattern_insert_vibration_oled_number,
                    R.string.custom_pattern_insert_vibration_oled_number_delay_content,
                    0,
                    String.valueOf(1500),
                    4,
                    new DhrPatternCallback(ShortPatternWatcher.this, input));
        }
        // Returns true in both branches, including when the insertion waits for the second dialog.
        return true;
    }
}

/*
 * Second step of building a VC token. It receives the value entered after the length. It either
 * finishes the token with a zero third argument or asks for the third argument through
 * VcValueCallback.
 */
package cz.fendezo.mibandtools.widget;

import cz.fendezo.mibandtools.R;

class VcIntegerCallback implements PatternDialogs.InputListener {
    final VcLengthWatcher watcher;
    final String length;

    VcIntegerCallback(VcLengthWatcher watcher, String length) {
        this.watcher = watcher;
        this.length = length;
    }

    @Override
    public boolean onInput(String from) {
        // A single repetition needs no delay
        if (Integer.valueOf(length) <= 1) {
            // For example, length 1 and input 500 insert "VC(1, 500, 0)".
            return watcher.preference.insertAtCursor(watcher.editText,
                    String.format("VC(%s, %s, %s)", length, from, 0));
        }
        PatternDialogs.showInputDialog(watcher.preference.context,
                R.string.custom_pattern_insert_vibration_oled_custom,
                R.string.custom_pattern_insert_vibration_oled_custom_delay_content,
                0,
                String.valueOf(200),
                5,
                new VcValueCallback(VcIntegerCallback.this, from));
        // Returns true while the token is still pending in the next dialog.
        return true;
    }
}

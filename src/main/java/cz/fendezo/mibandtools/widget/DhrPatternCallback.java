/*
 * Finishes a DHR token for numbers longer than three characters by pairing the stored digits with
 * the entered delay.
 */
package cz.fendezo.mibandtools.widget;

class DhrPatternCallback implements PatternDialogs.InputListener {

    final ShortPatternWatcher watcher;
    final String digits;

    DhrPatternCallback(ShortPatternWatcher watcher, String digits) {
        this.watcher = watcher;
        this.digits = digits;
    }

    @Override
    public boolean onInput(String delay) {
        // For example, digits 12345 and delay 1500 insert "DHR(12345, 1500)".
        watcher.preference.insertAtCursor(watcher.editText,
                String.format("DHR(%s, %s)", digits, delay));
        return true;
    }
}

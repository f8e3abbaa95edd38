/*
 * Final step of a VC token: the entered value becomes the third argument, after the stored length
 * and value.
 */
package cz.fendezo.mibandtools.widget;

class VcValueCallback implements PatternDialogs.InputListener {
    final VcIntegerCallback watcher;
    final String value;

    VcValueCallback(VcIntegerCallback watcher, String value) {
        this.watcher = watcher;
        this.value = value;
    }

    @Override
    public boolean onInput(String max) {
        // For example, length 3, value 500 and input 200 give "VC(3, 500, 200)".
        return watcher.watcher.preference.insertAtCursor(watcher.watcher.editText,
                String.format("VC(%s, %s, %s)", watcher.length, value, max));
    }
}

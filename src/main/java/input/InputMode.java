package input;

import settings.AppSettings;

/** What the band sends when its button is used: presses, or gestures. */
public enum InputMode {
    BUTTON, GESTURE;

    /** The mode the settings hold now. */
    public static InputMode current() {
        return AppSettings.getInstance().isGesturesEnabled() ? GESTURE : BUTTON;
    }

    public boolean isGesture() {
        return this == GESTURE;
    }
}

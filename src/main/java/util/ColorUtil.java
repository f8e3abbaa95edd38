package util;

import android.graphics.Color;

/** Colour checks for notification accents. */
public class ColorUtil {

    /** Dark by perceived brightness (ITU-R BT.601 weights). */
    public static boolean isDark(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 < 128;
    }

    /** The same colour at 80 % brightness. */
    public static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}

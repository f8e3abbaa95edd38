package util;

/** Colour checks for notification accents, as ApiLevelHelper makes them. */
public class ColorUtil extends ApiLevelHelper {

    /** The same colour with each channel at 80 %. */
    public static int darken(int color) {
        return darken(color, 0.2);
    }
}

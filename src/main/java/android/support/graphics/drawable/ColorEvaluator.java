/*
 * Blends two packed ARGB colors for property animations: red, green and blue are converted to
 * linear light, mixed, then converted back, while alpha mixes directly. One shared instance is
 * exposed for reuse.
 */
package android.support.graphics.drawable;

import android.animation.TypeEvaluator;

public class ColorEvaluator implements TypeEvaluator {
    /**
     * The evaluator holds no state, so one instance can serve every animation.
     */
    private static final ColorEvaluator INSTANCE = new ColorEvaluator();

    public static ColorEvaluator getInstance() {
        return INSTANCE;
    }

    // Interpolates the color channels in linear space (gamma 2.2), the alpha channel directly.
    @Override
    public Object evaluate(float f, Object obj, Object obj2) {
        int intValue = ((Integer) obj).intValue();
        float intValue2 = ((float) ((intValue >> 24) & 255)) / 255.0f;
        float pow = (float) Math.pow((double) (((float) ((intValue >> 16) & 255)) / 255.0f), 2.2d);
        float pow2 = (float) Math.pow((double) (((float) ((intValue >> 8) & 255)) / 255.0f), 2.2d);
        float pow3 = (float) Math.pow((double) (((float) (intValue & 255)) / 255.0f), 2.2d);
        int intValue3 = ((Integer) obj2).intValue();
        // Example: red going from 0 to 255 at fraction 0.5 gives linear 0.5, then
        // 0.5^(1/2.2)≈0.73, so about 186 rather than 128.
        float f2 = ((float) Math.pow((double) (pow + ((((float) Math.pow((double) (((float) ((intValue3 >> 16) & 255)) / 255.0f), 2.2d)) - pow) * f)), 0.45454545454545453d)) * 255.0f;
        float f3 = ((float) Math.pow((double) (pow2 + ((((float) Math.pow((double) (((float) ((intValue3 >> 8) & 255)) / 255.0f), 2.2d)) - pow2) * f)), 0.45454545454545453d)) * 255.0f;
        float pow4 = (float) Math.pow((double) (pow3 + ((((float) Math.pow((double) (((float) (intValue3 & 255)) / 255.0f), 2.2d)) - pow3) * f)), 0.45454545454545453d);
        // Each rounded channel returns to its byte: alpha to bits 24–31, red 16–23, green 8–15,
        // blue 0–7.
        return Integer.valueOf((Math.round((intValue2 + (((((float) ((intValue3 >> 24) & 255)) / 255.0f) - intValue2) * f)) * 255.0f) << 24) | (Math.round(f2) << 16) | (Math.round(f3) << 8) | Math.round(pow4 * 255.0f));
    }
}

package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import model.DrawableItem;
import model.ImageItem;
import android.support.v7.graphics.Palette;

public class ApiLevelHelper {
    public static final ParcelReader[] VIBRANT_SWATCHES = new ParcelReader[]{
            ParcelReader.Vibrant, ParcelReader.VibrantLight, ParcelReader.VibrantDark
    };
    public static final ParcelReader[] MUTED_SWATCHES = new ParcelReader[]{
            ParcelReader.Muted, ParcelReader.MutedLight, ParcelReader.MutedDark
    };
    /**
     * Vibrant swatches come first, so a muted color is used only when no vibrant one exists.
     */
    public static final ParcelReader[] ALL_SWATCHES = new ParcelReader[]{
            ParcelReader.Vibrant, ParcelReader.VibrantLight, ParcelReader.VibrantDark,
            ParcelReader.Muted, ParcelReader.MutedLight, ParcelReader.MutedDark
    };

    /**
     * Generate a palette for the supplied bitmap.
     *
     * @param bitmap the bitmap to generate the palette from.
     * @return the generated palette.
     */
    public static Palette generatePalette(Bitmap bitmap) {
        return Palette.from(bitmap).generate();
    }

    /**
     * Returns the swatch color of the item's drawable, or white if no swatch has a color.<br/>
     *
     * @param context the context used to load the drawable.
     * @param item the item providing the drawable, may be null.
     * @param swatches the color swatches, tried in order.
     * @return the swatch color, or 0 if the item has no source.
     */
    public static int getDrawableColor(Context context, DrawableItem item, ParcelReader... swatches) {
        if (item != null && item.getSource() != null) {
            int swatchColor =
                    getSwatchColor(toBitmapSafely(item.loadDrawable(context)), swatches);
            // Color.rgb sets full alpha, so white is never 0 and stays distinct from the "no
            // source" result.
            return swatchColor == 0 ? rgb(255, 255, 255) : swatchColor;
        }
        return 0;
    }

    /**
     * Returns the swatch color of the item's image, a random color if no swatch has a color,
     * or white as a last resort.<br/>
     *
     * @param context the context used to load the image.
     * @param item the item providing the image uri, may be null.
     * @param swatches the color swatches, tried in order.
     * @return the swatch color, or 0 if the item has no uri.
     */
    public static int getImageColor(Context context, ImageItem item, ParcelReader... swatches) {
        if (item != null && item.getUri() != null) {
            int swatchColor = getSwatchColor(loadBitmap(context, item.getUri()), swatches);
            if (swatchColor == 0) {
                // The random color comes from Color.rgb with full alpha, so it is never 0.
                swatchColor = getRandomColor();
            }
            return swatchColor == 0 ? rgb(255, 255, 255) : swatchColor;
        }
        return 0;
    }

    /**
     * Returns the first non-zero color of the given swatches.<br/>
     *
     * @param bitmap the bitmap the palette was generated from, may be null.
     * @param palette the palette to read the colors from.
     * @param swatches the color swatches, tried in order.
     * @return the swatch color, or 0 if none has a color.
     */
    private static int pickSwatchColor(Bitmap bitmap, Palette palette, ParcelReader... swatches) {
        int swatchColor = 0;
        if (bitmap != null && swatches != null && swatches.length != 0) {
            switch (swatches[0]) {
                case Vibrant:
                    swatchColor = palette.getVibrantColor(0);
                    break;
                case VibrantDark:
                    swatchColor = palette.getDarkVibrantColor(0);
                    break;
                case VibrantLight:
                    swatchColor = palette.getLightVibrantColor(0);
                    break;
                case Muted:
                    swatchColor = palette.getMutedColor(0);
                    break;
                case MutedDark:
                    swatchColor = palette.getDarkMutedColor(0);
                    break;
                case MutedLight:
                    swatchColor = palette.getLightMutedColor(0);
                    break;
                // An unmatched swatch leaves the color at 0, so the next swatch is tried.
                default:
                    break;
            }
            // A result of 0 counts as "no color", so a swatch whose real color is 0 is skipped
            // like a missing one. The remaining swatches are tried in order on a shorter copy of
            // the array.
            if (swatchColor == 0 && swatches.length > 1) {
                return
                        pickSwatchColor(bitmap, palette, Arrays.copyOfRange(swatches, 1, swatches.length));
            }
        }
        return swatchColor;
    }

    /**
     * Returns the first non-zero swatch color of the bitmap's palette.<br/>
     *
     * @param bitmap the bitmap to generate the palette from, may be null.
     * @param swatches the color swatches, tried in order.
     * @return the swatch color, or 0.
     */
    public static int getSwatchColor(Bitmap bitmap, ParcelReader... swatches) {
        if (bitmap != null && swatches != null && swatches.length != 0) {
            return pickSwatchColor(bitmap, generatePalette(bitmap), swatches);
        }
        return 0;
    }

    /**
     * Converts a drawable to bitmap.
     *
     * @param drawable the drawable to convert to a bitmap, may be null.
     * @return the result bitmap or null.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            // This returns the drawable's own bitmap, so changing it changes the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1 here, and createBitmap rejects that.
        // Callers must pass sized drawables or use toBitmapSafely.
        Bitmap result = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The bounds must cover the whole canvas, or draw paints nothing or only part of the
        // bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return result;
    }

    /**
     * Converts a drawable to bitmap, returning null on any failure.
     *
     * @param drawable the drawable to convert to a bitmap, may be null.
     * @return the result bitmap or null.
     */
    public static Bitmap toBitmapSafely(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        try {
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            Bitmap result =
                    Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                            Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return result;
        } catch (Throwable error) {
            return null;
        }
    }

    // Perceived brightness check on the weighted RGB channels
    public static boolean isDark(int color) {
        int[] rgb = toRgbArray(color);
        // The weights add up to 1, so the sum stays in 0..255 and anything up to 186 counts as
        // dark. For example, yellow (255,255,0) gives about 226 and is light, while blue (0,0,255)
        // gives about 29 and is dark.
        return !(((rgb[0] * 0.299f) + (rgb[1] * 0.587f) + (rgb[2] * 0.114f)) > 186.0f);
    }

    public static boolean isLight(int color) {
        return !isDark(color);
    }

    public static int darken(int color, double factor) {
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);
        final int r2 = darkenChannel(r, factor);
        final int g2 = darkenChannel(g, factor);
        final int b2 = darkenChannel(b, factor);
        // Alpha is kept, and only the RGB channels are scaled.
        return Color.argb(Color.alpha(color), r2, g2, b2);
    }

    public static int lighten(int color, double factor) {
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);
        final int r2 = lightenChannel(r, factor);
        final int g2 = lightenChannel(g, factor);
        final int b2 = lightenChannel(b, factor);
        return Color.argb(Color.alpha(color), r2, g2, b2);
    }

    // Darkens the color in steps of 0.05 until it is no longer light
    public static int darken(int color) {
        float factor = 0;
        int finalcolor = color;
        // Each pass darkens the original color by the total factor rather than compounding on the
        // last result. White stops at a factor of about 0.3, with channels of 178. Once the factor
        // reaches 1 every channel clamps to 0, and black is dark, so the loop always ends.
        while (isLight(finalcolor)) {
            factor += 0.05f;
            finalcolor = darken(color, factor);
        }
        return finalcolor;
    }

    public static int randomColor(boolean maximizeDominantChannel) {
        Random random = new Random();
        // Each channel is one of 0, 85, 170 or 255, which gives 64 possible colors.
        int color =
                Color.rgb(random.nextInt(4) * 85, random.nextInt(4) * 85, random.nextInt(4) * 85);
        return maximizeDominantChannel ? maximizeDominantChannel(color) : color;
    }

    public static int getRandomColor() {
        return randomColor(true);
    }

    public static Bitmap loadBitmap(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (final IOException ex) {
            return null;
        }
    }

    // Sets the strongest RGB channel to its maximum value
    public static int maximizeDominantChannel(int color) {
        final int[] rgb = toRgbArray(color);
        final int r = rgb[0];
        final int g = rgb[1];
        final int b = rgb[2];
        final int maxValue = 255;
        // Ties go to red, then green, so black (0,0,0) becomes pure red.
        if (r >= g && r >= b) {
            rgb[0] = maxValue;
        } else if (g >= r && g >= b) {
            rgb[1] = maxValue;
        } else if (b >= r && b >= g) {
            rgb[2] = maxValue;
        }
        return rgb(rgb[0], rgb[1], rgb[2]);
    }

    public static int[] toRgbArray(int color) {
        return new int[]{Color.red(color), Color.green(color), Color.blue(color)};
    }

    private static int lightenChannel(int color, double factor) {
        // The channel grows by its own fraction and caps at 255. With a factor of 0.5, 100 becomes
        // 150 and 200 becomes 255. A channel at 0 never lightens.
        return (int) Math.min(color + (color * factor), 255.0);
    }

    private static int darkenChannel(int color, double factor) {
        // A factor of 1 or more always gives 0. With a factor of 0.5, 200 becomes 100.
        return (int) Math.max(color - (color * factor), 0.0);
    }

    public static int rgb(int r, int g, int b) {
        return Color.rgb(r, g, b);
    }

    public enum ParcelReader {
        Vibrant,
        VibrantDark,
        VibrantLight,
        Muted,
        MutedDark,
        MutedLight
    }
}

package icons;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * The Android host's bitmaps as Robolectric's legacy graphics give them, which copy only 4-byte
 * pixels out: this also copies RGB 565 pixels, two bytes each (little-endian), as Android does.
 */
@Implements(Bitmap.class)
public class Rgb565BitmapShadow extends ShadowLegacyBitmap {

    @Implementation
    @Override
    protected void copyPixelsToBuffer(Buffer dst) {
        if (realBitmap.getConfig() != Bitmap.Config.RGB_565) {
            super.copyPixelsToBuffer(dst);
            return;
        }
        ByteBuffer out = (ByteBuffer) dst;
        for (int y = 0; y < realBitmap.getHeight(); y++)
            for (int x = 0; x < realBitmap.getWidth(); x++) {
                int c = getPixel(x, y);
                int rgb565 = (c >> 8 & 0xf800) | (c >> 5 & 0x7e0) | (c >> 3 & 0x1f);
                out.put((byte) rgb565).put((byte) (rgb565 >> 8));
            }
    }
}

/*
 * Draws a bitmap resized to 64 by 64 pixels, centered inside the size last passed to setSize. Each
 * call to draw rescales the bitmap, stores the copy in place of the field, and paints it at the
 * offsets setSize computed.
 */
package drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ScaledBitmapDrawable implements CanvasElement {
    private Bitmap bitmap;
    private int left;
    private int top;
    private int width;
    private int height;

    public ScaledBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private void scaleBitmap() {
        final int targetSize = 64;
        bitmap = Bitmap.createScaledBitmap(bitmap, targetSize, targetSize, false);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        scaleBitmap();
        canvas.drawBitmap(bitmap, left, top, new Paint());
    }

    @Override
    public void setSize(int height, int width) {
        this.width = width;
        this.height = height;
        final int targetSize = 64;
        // Offsets that center the scaled bitmap within the given size
        left = (width - targetSize) / 2;
        // Example: height 100 gives top (100 - 64) / 2 = 18. A height under 64 makes the offset
        // negative.
        top = (height - targetSize) / 2;
    }
}

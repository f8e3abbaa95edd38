/*
 * Draws a one-color stroked arc inside a rectangle sized by setSize; the paint is built once in
 * the constructor, but the bounds only exist after setSize, so setSize must run before onDraw.
 */
package progress;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class ArcProgressDrawable implements ProgressStyleable {
    private int width;
    private int height;
    private int strokeWidth = 4;
    private int color;
    private int startAngle = 279;
    private int sweepAngle = 341;
    // The top edge of the arc bounds is inset by strokeWidth times this factor
    private float topInsetFactor = 11f;
    private Paint paint;
    private RectF bounds;

    public ArcProgressDrawable(int progressColor) {
        this.color = progressColor;
        init();
    }

    private void init() {
        initPaint();
    }

    private void initBounds() {
        bounds = new RectF();
        // With strokeWidth 4 and a 200 by 200 size, the bounds become left 4, top 44, right 196,
        // bottom 196.
        bounds.set(strokeWidth, strokeWidth * topInsetFactor, width - strokeWidth, height - strokeWidth);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setColor(int progressColor) {
        this.color = progressColor;
        paint.setColor(color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Passing false for useCenter draws only the curve, starting at 279 degrees and sweeping
        // 341.
        canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
    }

    @Override
    public void setSize(int height, int width) {
        this.width = width;
        this.height = height;
        initBounds();
    }

}

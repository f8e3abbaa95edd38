package drawing;

import android.graphics.Canvas;

/**
 * Something that draws itself into a canvas of a given size.
 */
public interface CanvasElement {

    void draw(Canvas canvas);

    void setSize(int height, int width);
}

package progress;

import android.graphics.Canvas;

/** A progress shape drawn in one colour at the size of its view. */
public interface ProgressStyleable {

    void setColor(int progressColor);

    void onDraw(Canvas canvas);

    void setSize(int height, int width);
}

/*
 * Adds float setters for stroke width, color and sweep angle.
 */
package progress;

public interface ArcStyleSetter extends ProgressStyleable {

	void setStrokeWidth(float width);

	void setColor(float color);

	void setSweepAngle(float end);

}

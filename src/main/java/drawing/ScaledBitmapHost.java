/*
 * Declares no members of its own, so implementers need only satisfy CanvasElement.
 */
package drawing;

public interface ScaledBitmapHost extends CanvasElement {
}

/*
 * Declares an empty final class with no fields or methods.
 */
package android.support.graphics.drawable;

public final class DrawableHolder {
}

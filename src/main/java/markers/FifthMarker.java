/*
 * Declares an empty final class with no fields or methods, which cannot be subclassed.
 */
package markers;

public final class FifthMarker {
}

/*
 * Declares an empty final class with no fields or methods.
 */
package util;

public final class PlaceholderTwo {
}

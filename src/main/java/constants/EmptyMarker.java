/*
 * Defines a final class without fields or methods beyond Java's implicit constructor.
 */
package constants;

public final class EmptyMarker {}

/*
 * Declares a final class with no fields, methods or declared constructors.
 */
package drawable;

public final class EmptyUnit {}

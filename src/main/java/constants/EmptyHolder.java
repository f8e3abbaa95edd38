/*
 * Declares a final class with no members, so it cannot be subclassed.
 */
package constants;

public final class EmptyHolder {}
